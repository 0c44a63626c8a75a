/*
 * Wraps another payment task and forwards each contract call to it, guarding every call against a
 * null delegate. Around the forwarded calls it reports tracking events on creation, on payment
 * start, on failure and on destroy. Only failures that pass through this wrapper's notifyFail are
 * tracked. A delegate that fails itself calls its own notifyFail and goes straight to its
 * callback, bypassing this wrapper.
 */
package com.calvalio.cashier_native.task;

import android.app.Activity;

import com.base.trackingdata.Track;
import com.calvalio.base.track.TrackParams;
import com.calvalio.cashier_native.CashierPayController;
import com.calvalio.cashier_native.model.PayOrderModel;
import com.calvalio.cashier_native.model.PaySubmitModel;
import com.calvalio.cashier_native.task.callback.IPayResultCallback;

import java.util.HashMap;
import java.util.Map;

public class LoggingPayTask implements PayTaskContract {
    public final PayTaskContract delegate;

    public LoggingPayTask(PayTaskContract delegate) {
        this.delegate = delegate;
        // Tracked from the constructor. If the delegate is null, trackEvent hits an exception that
        // it swallows, so nothing is reported.
        trackEvent("create", null);
    }

    @Override
    public String getPayMethod() {
        if (delegate != null) {
            return delegate.getPayMethod();
        }else{
            return null;
        }

    }

    @Override
    public String getPayId() {
        if (delegate != null) {
            return delegate.getPayId();
        }else{
            return null;
        }
    }

    @Override
    public void setPayDialog(CashierPayController payDialog) {
        if (delegate != null) {
            delegate.setPayDialog(payDialog);
        }
    }

    @Override
    public void submitPay(PaySubmitModel data) {
        trackEvent("startPay", null);
        if (delegate != null) {
            try {
                // An exception thrown while submitting becomes a failure with code "-1". It goes
                // through this class's notifyFail, so it is tracked before it reaches the
                // delegate.
                delegate.submitPay(data);
            } catch (Throwable e) {
                notifyFail("-1",e.getMessage());
            }
        }
    }

    @Override
    public void notifyFail(String code, String message) {
        trackEvent("payFailed", new TrackParams().add("message", message).add("code", code).getParams());
        if (delegate != null) {
            delegate.notifyFail(code, message);
        }
    }

    @Override
    public void setResultCallback(IPayResultCallback callback) {
        if (delegate != null) {
            delegate.setResultCallback(callback);
        }
    }

    @Override
    public void destroy() {
        trackEvent("destroy", null);
        if (delegate != null) {
            delegate.destroy();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (delegate != null) {
            delegate.onCreate(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (delegate != null) {
            delegate.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (delegate != null) {
            delegate.onPause(activity);
        }
    }

    /**
     * Builds the event from the delegate's method and id and the event name, and adds the order
     * fields only when the delegate is a BasePayTask with a pay order. Caller params are added
     * last, so they overwrite any keys they share with these. Any throwable, including one from a
     * null delegate, is ignored, so tracking never interrupts the payment flow.
     */
    public void trackEvent(String method, Map<String, String> params) {
        try {
            Map<String, String> track = new HashMap<>();
            track.put("payMethod", delegate.getPayMethod());
            track.put("payId", delegate.getPayId());
            track.put("method", method);
            if (delegate instanceof BasePayTask) {
                PayOrderModel orderModel = ((BasePayTask) delegate).payOrder;
                if (orderModel != null) {
                    track.put("order_no", orderModel.order_no);
                    track.put("product_name", orderModel.product_name);
                    track.put("money", orderModel.money);
                    track.put("money_yuan", orderModel.money_yuan);
                }
            }
            if (params != null && !params.isEmpty()) {
                track.putAll(params);
            }
            Track.getInstance().reportCustomEvent(true, "native_pay", "pay_task_event", "", "3", track);
        } catch (Throwable e) {
            // ignore
        }
    }
}
