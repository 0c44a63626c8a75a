package com.calvalio.cashier_native.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.utils.FeatureFlagWrapper;
import com.calvalio.cashier_native.constant.PayTracker;
import com.calvalio.cashier_native.model.PayOrderModel;
import com.calvalio.cashier_native.model.PaySubmitModel;

import java.util.HashMap;
import java.util.Map;

public class WechatH5PayTask extends H5PayTask {
    /**
     * Filled from the pay params on submit; when empty, getReferer derives a value.
     */
    public String referer = "";
    public boolean firstRedirect = true;
    public boolean intentPending = true;
    public boolean wechatMissing = false;

    public WechatH5PayTask(Activity activity, WebView webView, OrderReqModel orderReq, PayOrderModel payOrder) {
        super(activity, webView, orderReq, payOrder);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "0", "wechat h5 url load error", "1");
        notifyFail("-1", description);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The redirect is reported as UNKNOWN only once, and not after WeChat was found missing,
        // since a failure has already been reported then.
        if (url.startsWith(redirectUrl) && firstRedirect && !wechatMissing) {
            firstRedirect = false;
            notifyUnknown("0", "wechat pay redirectUrl");
            return true;
        } else if (url.startsWith("weixin://") && intentPending) {
            String jumpUrl = url;
            try {
                // Cancels the timeout before the launch attempt, so it stays cancelled even if
                // WeChat turns out to be missing.
                mainHandler.removeCallbacksAndMessages(null);
                Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl));
                // A null result means no installed app can handle the weixin scheme.
                if (start.resolveActivity(activity.getPackageManager()) != null) {
                    PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "1", "", "1");
                    intentPending = false;
                    activity.startActivity(start);
                    if (resultCallback != null) {
                        resultCallback.onSuccess2();
                    }
                } else {
                    PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "0", "未安装微信无法进行微信支付", "1");
                    notifyFail("-1", "未安装微信无法进行微信支付");
                    payDialog.releaseWebView();
                    // Blocks the redirect branch above from reporting UNKNOWN on top of this
                    // failure.
                    wechatMissing = true;
                }
            } catch (Throwable e) {
                PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "0", e.getMessage(), "1");
                notifyFail("-1", "未安装微信无法进行微信支付");
                payDialog.releaseWebView();
                wechatMissing = true;
            }
            // Every weixin link is consumed here, so the WebView never tries to load the scheme
            // itself.
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public String getReferer() {
        if (!TextUtils.isEmpty(referer)) {
            return referer;
        }
        try {
            if (!TextUtils.isEmpty(redirectUrl)) {
                Uri uri = Uri.parse(redirectUrl);
                return uri.getScheme() + "://" + uri.getHost();
            }
        } catch (Throwable e) {
        }
        return "http://wechat-h5.example";
    }

    @Override
    public void submitPay(PaySubmitModel data) {
        super.submitPay(data);
        // Invalid params fail before the flags are reset or anything loads, but the super call has
        // already marked the task submitted.
        if (data == null || data.pay_params == null || TextUtils.isEmpty(data.pay_params.url)) {
            notifyFail("-1", "支付参数错误");
            PayTracker.trackThirdPayResult(orderReq.getOut_trade_no(), payOrder.order_no, getPayMethod(), "0", "h5_url未空", "1");
            return;
        }

        intentPending = true;
        firstRedirect = true;
        wechatMissing = false;

        referer = data.pay_params.referer;
        String url = data.pay_params.url;
        // Must run before getReferer, which falls back to redirectUrl.
        parseRedirectUrl(url);
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", getReferer());

        webView.loadUrl(url, extraHeaders);

        // When it fires while still pending, it releases the WebView, calls onClose and reports
        // failure. Unlike the PayPal task, there is no dialog to dismiss.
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
                    notifyFail("-1", "支付超时，请重试");
                }
            }
        },FeatureFlagWrapper.getInt("gsc_pay_wait_wechat_h5",10000));
    }

    @Override
    public String getPayMethod() {
        return "quickpay_wechath5";
    }

    @Override
    public String getPayId() {
        return "17";
    }
}
