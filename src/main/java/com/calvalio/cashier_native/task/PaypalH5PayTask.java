/*
 * Runs PayPal checkout in a WebView, with a loading dialog shown over it. A submit resets the
 * one-shot flags, loads the pay URL, shows the dialog and schedules a timeout that defaults to
 * 25000 ms. The first page finish while a result is pending and the dialog exists reports
 * onSuccess2, cancels the timeout and shows the dialog's root layout. The first navigation to the
 * redirect URL dismisses the dialog and reports UNKNOWN, and a load error reports failure.
 */
package com.calvalio.cashier_native.task;

import android.app.Activity;
import android.webkit.WebView;

import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.utils.FeatureFlagWrapper;
import com.calvalio.cashier_native.PaypalDialogFragment;
import com.calvalio.cashier_native.constant.PayTracker;
import com.calvalio.cashier_native.model.PayOrderModel;
import com.calvalio.cashier_native.model.PaySubmitModel;

public class PaypalH5PayTask extends H5PayTask {
    public PaypalDialogFragment loadingDialog;
    /**
     * Makes sure the redirect is reported only once per submit.
     */
    public boolean firstRedirect = true;
    /**
     * Makes sure the page-finish handling runs only once per submit.
     */
    public boolean resultPending = true;

    public PaypalH5PayTask(Activity activity, WebView webView, OrderReqModel orderReq, PayOrderModel payOrder) {
        super(activity, webView, orderReq, payOrder);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The dialog must also exist, so a page that finishes after dismissLoading has cleared it
        // is ignored.
        if (resultPending && loadingDialog != null) {
            PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "1", "", "1");
            if (resultCallback != null) {
                resultCallback.onSuccess2();
            }
            resultPending = false;
            // Clears every pending handler task, which cancels the timeout posted in submitPay.
            mainHandler.removeCallbacksAndMessages(null);
            loadingDialog.showRootLayout();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The parent's parseRedirectUrl runs on every intercepted URL before the prefix check
        // against redirectUrl.
        parseRedirectUrl(url);
        if (url.startsWith(redirectUrl) && firstRedirect) {
            firstRedirect = false;
            dismissLoading();
            notifyUnknown("","paypal pay redirectUrl");
            // Returning true keeps the WebView from loading the redirect page itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void destroy() {
        super.destroy();
        dismissLoading();
    }

    /**
     * The field is cleared only after dismiss succeeds. If dismiss throws, the reference stays
     * set.
     */
    public final void dismissLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
			}catch (Throwable e){}
        }
    }

    @Override
    public void submitPay(PaySubmitModel data) {
        super.submitPay(data);
        try {
            dismissLoading();

            // Resetting the flags lets a repeated submit report its result again.
            firstRedirect = true;
            resultPending = true;

            // Any throwable in this block, such as from missing pay params, is caught and ignored,
            // and no result is sent to the callback.
            parseRedirectUrl(data.pay_params.url);
            webView.loadUrl(data.pay_params.url);

            // Normally null here because dismissLoading just ran, so each submit shows a fresh
            // dialog.
            if (loadingDialog == null) {
                loadingDialog = PaypalDialogFragment.newInstance(redirectUrl);
                loadingDialog.show(activity.getFragmentManager(), "c");
            }
            // When the timeout fires while still pending, the task tracks it, releases the
            // WebView, calls onClose, dismisses the dialog and reports a failure. The delay comes
            // from a feature flag and is 25000 ms when the flag gives no value.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isPending()) {
                        PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "0", "支付超时", "1");
                        if (payDialog != null) {
                            payDialog.releaseWebView();
                        }
                        if (resultCallback != null) {
                            resultCallback.onClose();
                        }
                        forceDismiss(PaypalH5PayTask.this);
                        notifyFail("-1", "支付超时，请重试");
                    }
                }
            }, FeatureFlagWrapper.getInt("gsc_pay_wait_paypal_h5",25000));
        }catch (Throwable e){
		}
    }

    /**
     * A static entry point that only dismisses the given task's dialog.
     */
    public static void forceDismiss(PaypalH5PayTask task) {
        task.dismissLoading();
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String url) {
        super.onReceivedError(webView, errorCode, description, url);
        // Tracks the error and reports the WebView's description as the failure message, then
        // drops the dialog.
        PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "0", "wechat h5 url load error", "1");
        notifyFail("-1", description);
        dismissLoading();
    }

    @Override
    public String getPayMethod() {
        return "quick_paypal";
    }

    @Override
    public String getPayId() {
        return "9";
    }
}
