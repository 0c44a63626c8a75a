/*
 * Wraps another IPayResultCallback and forwards each call to it on the Android main thread.
 * onSuccess2 and onPayResult first send a tracking event. runOnMainThread runs the forward at once
 * when the caller is already on the main looper; otherwise it posts it through the handler, so the
 * wrapped callback runs after the caller returns. reportPayResult builds the event map from the
 * result name and any extra params, and adds the pay method, pay id and order number when
 * cashierData has a pay task. getCashierData is answered by the wrapped callback, not by the
 * cashierData field.
 */
package com.calvalio.cashier_native.task.callback;

import android.os.Handler;
import android.os.Looper;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.trackingdata.Track;
import com.calvalio.base.track.TrackParams;
import com.calvalio.cashier_native.CashierPayController;
import com.calvalio.cashier_native.model.OrderResultModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 将支付结果回调切换到主线程分发, 并上报结果埋点.
 */
public class PayResultDispatcher implements IPayResultCallback {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * May be null; each forward checks it when the runnable runs, so calls then only report, and
     * getCashierData returns null.
     */
    public final IPayResultCallback callback;

    /**
     * Read only by reportPayResult.
     */
    public final CashierPayController cashierData;

    /**
     * Bound to the main looper at construction, so runnables posted from any thread run on the
     * main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public PayResultDispatcher(IPayResultCallback callback, CashierPayController cashierData) {
        this.callback = callback;
        this.cashierData = cashierData;
    }

    @Override
    public void onSuccess2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5731, new Class[0], void.class).isSupported) {
            return;
        }
        // Reported on the caller's thread before the switch, so the event is sent even though the
        // forward may run later.
        reportPayResult("successToPayChannel", null);
        runOnMainThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5738, new Class[0], void.class).isSupported) {
                    return;
                }
                if (PayResultDispatcher.this.callback != null) {
                    PayResultDispatcher.this.callback.onSuccess2();
                }
            }
        });
    }

    @Override // com.calvalio.cashier_native.task.callback.IPayResultCallback
    public void onFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5729, new Class[0], void.class).isSupported) {
            return;
        }
        // Unlike onSuccess2 and onPayResult, no tracking event is sent here or in onClose.
        runOnMainThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5736, new Class[0], void.class).isSupported) {
                    return;
                }
                if (PayResultDispatcher.this.callback != null) {
                    PayResultDispatcher.this.callback.onFail();
                }
            }
        });
    }

    @Override // com.calvalio.cashier_native.task.callback.IPayResultCallback
    public CashierPayController getCashierData() {
        PatchProxyResult redirect = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5732, new Class[0], CashierPayController.class);
        if (redirect.isSupported) {
            return (CashierPayController) redirect.result;
        }
        IPayResultCallback target = this.callback;
        if (target != null) {
            return target.getCashierData();
        }
        return null;
    }

    @Override
    public void onPayResult(final PayResult result, final OrderResultModel model) {
        if (PatchProxy.proxy(new Object[]{result, model}, this, changeQuickRedirect, false, 5728, new Class[]{PayResult.class, OrderResultModel.class}, void.class).isSupported) {
            return;
        }
        // The event's result is the enum constant name, e.g. CANCEL becomes "CANCEL". The model's
        // msg, code, out_trade_no and bs_trade_no go in as message, code, out_trade_no and
        // bs_trade_no.
        reportPayResult(result.name(), new TrackParams().add("message", model.msg).add("code", model.code).add("out_trade_no", model.out_trade_no).add("bs_trade_no", model.bs_trade_no).getParams());
        runOnMainThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5735, new Class[0], void.class).isSupported) {
                    return;
                }
                if (PayResultDispatcher.this.callback != null) {
                    PayResultDispatcher.this.callback.onPayResult(result, model);
                }
            }
        });
    }

    @Override // com.calvalio.cashier_native.task.callback.IPayResultCallback
    public void onClose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5730, new Class[0], void.class).isSupported) {
            return;
        }
        runOnMainThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5737, new Class[0], void.class).isSupported) {
                    return;
                }
                if (PayResultDispatcher.this.callback != null) {
                    PayResultDispatcher.this.callback.onClose();
                }
            }
        });
    }

    public void runOnMainThread(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 5733, new Class[]{Runnable.class}, void.class).isSupported) {
            return;
        }
        // Running inline on the main thread keeps the forward in step with the caller. Posted
        // runnables run in the order they were posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            this.handler.post(runnable);
        }
    }

    public void reportPayResult(String result, Map<String, String> params) {
        if (PatchProxy.proxy(new Object[]{result, params}, this, changeQuickRedirect, false, 5734, new Class[]{String.class, Map.class}, void.class).isSupported) {
            return;
        }
        try {
            // "result" is put first, so a "result" key in params overwrites it.
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("result", result);
            if (params != null && !params.isEmpty()) {
                hashMap.putAll(params);
            }
            // payName, payId and order_no are put after params, so they replace the same keys from
            // params.
            if (cashierData != null && cashierData.payTask != null) {
                hashMap.put("payName", this.cashierData.payTask.getPayMethod());
                hashMap.put("payId", this.cashierData.payTask.getPayId());
                hashMap.put("order_no", this.cashierData.payOrder.order_no);
            }
            // Exceptions from building the map or reporting are swallowed here, so the dispatch
            // that follows still runs.
            Track.getInstance().reportCustomEvent(true, "native_pay", "pay_task_result", "", "3", hashMap);
        } catch (Throwable unused) {
        }
    }
}
