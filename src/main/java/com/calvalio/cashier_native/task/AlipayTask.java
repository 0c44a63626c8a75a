/*
 * Pays an order through the Alipay SDK in three hops. First, submitPay checks the submit model on
 * the calling thread. Next, a RealTimeThreadPool worker runs the blocking PayTask.payV2 call.
 * Finally, a Runnable posted back to the activity's UI thread turns the returned map into
 * notifySuccess, notifyCancel or notifyUnknown. Each outcome is also reported through PayTracker,
 * keyed by the order request's out_trade_no, the order number and getPayMethod(). A subclass keeps
 * this flow and changes only getPayMethod and getPayId.
 */
package com.calvalio.cashier_native.task;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.utils.RealTimeThreadPool;
import com.calvalio.cashier_native.constant.PayTracker;
import com.calvalio.cashier_native.model.AlipayResult;
import com.calvalio.cashier_native.model.PayOrderModel;
import com.calvalio.cashier_native.model.PaySubmitModel;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class AlipayTask extends BasePayTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    public AlipayTask(Activity activity, OrderReqModel orderReq, PayOrderModel payOrder) {
        super(activity, orderReq, payOrder);
    }

    @Override
    public void submitPay(final PaySubmitModel submitModel) {
        // When the proxy call reports isSupported, the proxy has handled the call and the body is
        // skipped; the same guard, each with its own number, opens the methods below.
        if (PatchProxy.proxy(new Object[]{submitModel}, this, changeQuickRedirect, false, 5659,
                new Class[]{PaySubmitModel.class}, void.class).isSupported) {
            return;
        }
        // The base class runs its own submit handling before validation, so it sees the model even
        // when the model is then rejected.
        super.submitPay(submitModel);
        // A null model, null pay_params or empty params string fails at once on the calling thread
        // and is tracked with status 0; no SDK call is made.
        if (submitModel == null || submitModel.pay_params == null || TextUtils.isEmpty(submitModel.pay_params.params)) {
            notifyFail("-1", "支付参数错误");
            PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "0", "支付参数为空", "1");
            return;
        }
        // payV2 blocks until the Alipay flow returns, so it runs off the UI thread here.
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5660, new Class[0],
                        void.class).isSupported) {
                    return;
                }
                try {
                    // onSuccess2 fires before the SDK is launched, so it marks that payment was
                    // started, not that it succeeded.
                    if (resultCallback != null) {
                        resultCallback.onSuccess2();
                    }
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(submitModel.pay_params.params, true);
                    // Status 1 here only records that payV2 returned; the real outcome is decided
                    // on the UI thread below.
                    PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "1", "", "1");
                    // A null result becomes an empty map so AlipayResult is never built from null.
                    if (result == null) result = new HashMap<>();
                    // result is reassigned above, so it is not effectively final and cannot be
                    // captured by the inner Runnable; this copy can.
                    final Map<String, String> finalResult = result;
                    activity.runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5661,
                                    new Class[0], void.class).isSupported) {
                                return;
                            }
                            AlipayResult payResult = new AlipayResult(finalResult);
                            String resultStatus = payResult.getResultStatus();
                            // Status 9000 maps to success and 6001 to user cancel; any other
                            // value, such as 1234, goes to notifyUnknown together with the memo
                            // read from the result.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                notifySuccess();
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                notifyCancel("用户取消支付");
                            } else {
                                notifyUnknown(resultStatus, payResult.getMemo());
                            }
                        }
                    });
                } catch (Throwable e) {
                    // Anything thrown by the SDK call or the tracking lands here. Unlike the
                    // UI-thread branches above, this notifyUnknown call runs on the worker thread,
                    // with code -1 and the exception message.
                    PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "0", e.getMessage(), "1");
                    notifyUnknown("-1", e.getMessage());
                }

            }
        });
    }

    @Override
    public String getPayMethod() {
        // Channel name reported with each PayTracker event of this task.
        return "quickpay_alipay";
    }

    @Override
    public String getPayId() {
        return "2";
    }
}
