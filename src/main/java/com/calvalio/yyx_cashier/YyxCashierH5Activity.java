/*
 * Runs a payment cashier screen that creates an order, loads the returned cashier page in a bridge
 * WebView, and turns its payment redirects into native pay calls and order queries. checkLogin
 * gates everything: without a usable user it shows a dialog, otherwise initWebView installs the
 * web clients and asks the presenter to add the order. Presenter callbacks then drive the flow: a
 * created order loads the page, each finished pay call triggers a query, and query results end in
 * success, a delayed re-query, or a final failure callback. The retry counters, loading dialog,
 * orderNo and requestId are shared across these callbacks and the handler's delayed tasks.
 */
package com.calvalio.yyx_cashier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.SdkConfig;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonDialog;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.LoadProgressDialog;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.utils.WebViewUtils;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.jsbridge.WebChromeClientCallback;
import com.calvalio.yyx_cashier.model.YyxAddOrderResModel;
import com.calvalio.yyx_cashier.model.YyxQueryOrderResModel;
import com.calvalio.yyx_cashier.mvp.YyxCashierPresenter;
import com.calvalio.yyx_cashier.mvp.YyxCashierView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Pattern;

public class YyxCashierH5Activity extends BaseActivity<YyxCashierPresenter> implements YyxCashierView {
    private ImageView closeButton;
    private BridgeWebView webView;

    /**
     * The loading, error and web views are toggled as three exclusive states by showLoadingView,
     * showErrorView and showWebView.
     */
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;

    public TextView refreshButton;

    /**
     * userInfo and orderReq are filled from the intent extras "model" and "key_req" by the
     * generated router injector; userInfo may still be replaced in checkLogin.
     */
    public UserInfoModel userInfo;
    public OrderReqModel orderReq;
    /**
     * Shared between the view-state methods and PayWebViewClient so that a page that failed is not
     * switched back to the web view by onPageFinished.
     */
    boolean errorShown = false;
    private LoadProgressDialog loadingDialog;
    /**
     * Starts empty so logs written before any order response carry an empty request id; set from
     * both add-order callbacks.
     */
    private String requestId = "";
    private String orderNo;
    /**
     * Remaining re-query budgets: retryCount serves handlePayError (query type "1"), wxRetryCount
     * serves onPayFailed (query type "2"); both are reset in initWebView.
     */
    private int retryCount;
    private int wxRetryCount;
    /**
     * Created with the activity, so delayed re-queries run on the thread that built it.
     */
    private Handler handler = new Handler();

    @Override
    public int initLayout() {
        // The cookies are cleared here, before the layout id is returned, so this runs before any
        // cashier page is loaded.
        WebViewUtils.clearCookies(mContext);
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_cashier_h5");
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initView() {
        closeButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_cashier_h5_close"));
        webView = findViewById(ResourceUtil.getId(mContext, "wb_gsc_cashier_h5"));
        loadingLayout = findViewById(ResourceUtil.getId(mContext, "gsc_ll_cashier_h5_load"));
        errorLayout = findViewById(ResourceUtil.getId(mContext, "gsc_ll_cashier_h5_error"));
        refreshButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_refresh_cashier_h5_submit"));
    }

    @Override
    public void initEvent() {
        // The listeners use views bound in initView; checkLogin runs last because it may open a
        // dialog or start the order.
        closeButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        checkLogin();
    }

    @Override
    public void onCustomClicks(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "iv_gs_cashier_h5_close")) { //点击了关闭按钮
            showCancelDialog();
        } else if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_refresh_cashier_h5_submit")) {
            // Reload is skipped only if the WebView was not found in the layout.
            if (webView != null) {
                webView.reload();
            }
        }
    }


    @Override
    public void setPresenter() {
        mPresenter = new YyxCashierPresenter();
        mPresenter.attachView(this);
    }

    private void checkLogin(){
        // The intent-supplied user wins; the last logged-in user from the DAO is only a fallback.
        if (userInfo == null) {
            userInfo = UserInfoDao.getInstance().getLastLoggedInUser();
        }
        // A user counts as logged in only when both uid and access_key are non-empty, because the
        // order request and cashier URL need them.
        if (userInfo == null || TextUtils.isEmpty(userInfo.uid) || TextUtils.isEmpty(userInfo.access_key)) {
            showNoLoginDialog();
        } else {
            UpDataModel.setInfo(userInfo);
            initWebView();
        }
    }

    private void onPayHook(){

    }


    private void initWebView() {
        loadingDialog = new LoadProgressDialog(this, false);
        // Both budgets start from the same configured count. For example, a count of 3 allows
        // three delayed re-queries per channel before a failure is final.
        retryCount = wxRetryCount = SdkConfig.getInstance().getRetryCount();
        WebViewUtils.setPayH5WebSetting(webView, this);
        // The clients are installed before addOrder so that the page loaded in onAddOrderSuccess
        // is already handled by them.
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClientCallback(new PayChromeClient());

        mPresenter.addOrder(orderReq, userInfo);
    }

    /**
     * 未登录的情况
     */
    private void showNoLoginDialog() {
        // Taps outside are ignored, so the only way out is the cancel button, which ends the
        // payment with a close callback.
        CommonDialog.showDialog(mContext, ResourceUtil.getLayoutId(mContext, "gsc_dialog_cashier_no_login"))
                .setOnTouchOutside(false)
                .setViewListener(new CommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(final Dialog dialog, int id) {
                        if (id == ResourceUtil.getId(mContext, "tv_gs_dialog_cancel_submit")) {
                            dialog.cancel();
                            callback2GamePayClose();
                        }
                    }
                }, ResourceUtil.getId(mContext, "tv_gs_dialog_cancel_submit"));

    }


    private void showCancelDialog() {
        CommonDialog.showDialog(mContext, ResourceUtil.getLayoutId(mContext, "gsc_dialog_cashier_cancel"))
                .setOnTouchOutside(false)
                .setViewListener(new CommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(final Dialog dialog, int id) {
                        if (id == ResourceUtil.getId(mContext, "tv_gs_dialog_cancel_submit")) {
                            dialog.cancel();
                            trackEvent("close", true, "", "");
                            // 5600 is not the retryable 7002 code, so handlePayError skips
                            // re-querying and closes with a failure at once.
                            handlePayError("用户取消交易", 5600, "", 0, "no_payment_method");
                        } else if (id == ResourceUtil.getId(mContext, "tv_gs_dialog_cancel_cancel")) {
                            dialog.cancel();
                        }

                    }
                }, ResourceUtil.getId(mContext, "tv_gs_dialog_cancel_submit"), ResourceUtil.getId(mContext, "tv_gs_dialog_cancel_cancel"));

    }


    @Override
    public void onAddOrderSuccess(YyxAddOrderResModel yyxAddOrderResModel) {
        // orderNo and requestId are kept for later order queries, logs and callbacks.
        requestId = yyxAddOrderResModel.requestId;
        orderNo = yyxAddOrderResModel.order_no;
        UpDataModel.wxappid = yyxAddOrderResModel.wx_appid;
        CommonTools.getHost(yyxAddOrderResModel.cashier_url);
        // The extra parameters are appended with "&", so cashier_url must already carry a query
        // string. For example "…?o=1" becomes
        // "…?o=1&supportSdk=alipay&version=<sdk>&isSupportWechat=false&accessKey=<key>".
        String url = yyxAddOrderResModel.cashier_url + "&supportSdk=alipay&version=" + UpDataModel.getSdk_ver() + "&isSupportWechat=false";
        url = url + "&accessKey=" + this.userInfo.access_key;
        webView.loadUrl(url);
    }

    @Override
    public void onAddOrderFailed(YyxAddOrderResModel baseModel, boolean isSimulate) {
        requestId = baseModel.requestId;
        BaseActivity.logData("result_order", "pay", "0", userInfo,
                "0", "add_order_failed", baseModel.code, baseModel.custom_message, "", "", "",
                "", orderReq, baseModel.requestId);
        // Codes are compared as strings, so String.valueOf(-15) matches a code of "-15"; each of
        // the three routed codes hands the order to another screen and closes this flow with
        // finishAll.
        if (TextUtils.equals(String.valueOf(-15), baseModel.code)) {  //游客升级 -15  提示去登录/注册页面
            Router.getInstance().build("/gsc_tourist_library/TouristAccountUpgradeActivity")
                    .withParcelable("order", orderReq)
                    .withString("key_from", "key_from_pay")
                    .navigation(YyxCashierH5Activity.this);
            finishAll();
        } else if (TextUtils.equals(String.valueOf(200003), baseModel.code)) {
            Router.getInstance().build("/gsc_realname_auth_web_library/RealNameWebActivity")
                    .withParcelable("model", userInfo)
                    .withParcelable("order", orderReq)
                    .withString("key_from", "key_from_pay")
                    .navigation(YyxCashierH5Activity.this);
            finishAll();
        } else if (TextUtils.equals(String.valueOf(-410), baseModel.code)) {
            Router.getInstance().build("/gsc_limit_pay_library/LimitPayActivity")
                    .withString("message", baseModel.message)
                    .navigation(YyxCashierH5Activity.this);
            finishAll();
        } else if (isSimulate) {
            callback2GamePayClose(baseModel.message);
        } else {  // 下单失败后直接关闭页面
            callback2GamePayClose(baseModel.code, baseModel.message);
        }
    }

    @Override
    public void showQuerySuccessData(YyxQueryOrderResModel model, String payType) {
        Log.i("YyxCashierH5Activity", "showQuerySuccessData: " + model.pay_status + " payType:" + payType);
        // Query type "1" is the quickpay_alipay query. Status "1" succeeds, "0" maps to 7002 so
        // handlePayError can re-query, and "2" or other values give final 5500 failures carrying
        // the status as code.
        if (TextUtils.equals("1", payType)) {
            if (TextUtils.equals("1", model.pay_status)) {
                confirmPaySuccess("quickpay_alipay");
            } else if (TextUtils.equals("0", model.pay_status)) {
                handlePayError("支付宝交易失败", 7002, "", 0, "quickpay_alipay");
            } else if (TextUtils.equals("2", model.pay_status)) {
                handlePayError("支付宝交易失败", 5500, "", 2, "quickpay_alipay");
            } else {
                try {
                    // A non-numeric or null pay_status makes Integer.valueOf throw; the catch
                    // reports -1 instead.
                    handlePayError("支付宝交易失败", 5500, "", Integer.valueOf(model.pay_status), "quickpay_alipay");
                } catch (Throwable e) {
                    handlePayError("支付宝交易失败", 5500, "", -1, "quickpay_alipay");
                }
            }
        } else if (TextUtils.equals("2", payType)) {
            if (TextUtils.equals("1", model.pay_status)) {
                handlePaySuccess("quickpay_wechat");
            } else if (TextUtils.equals("0", model.pay_status)) {
                onPayFailed("微信未支付", 7002, "", 0, "quickpay_wechat");
            } else if (TextUtils.equals("2", model.pay_status)) {
                onPayFailed("微信未支付", 5300, "", 2, "quickpay_wechat");
            } else {
                try {
                    onPayFailed("微信未支付", 5300, "", Integer.valueOf(model.pay_status), "quickpay_wechat");
                } catch (Throwable e) {
                    onPayFailed("微信未支付", 5300, "", -1, "quickpay_wechat");
                }
            }
        }
    }

    @Override
    public void showQueryFailedData(YyxQueryOrderResModel model, String payType) {
        if (TextUtils.equals("1", payType)) {
            try {
                // For query type "1", 7004 is not retried by handlePayError, so a failed query is
                // final; for type "2", onPayFailed does retry 7004. A code that is not an integer
                // is reported as -1.
                handlePayError("查单失败", 7004, model.custom_message, Integer.valueOf(model.code), "quickpay_alipay");
            } catch (Throwable e) {
                handlePayError("查单失败", 7004, model.custom_message, -1, "quickpay_alipay");
            }
        } else if (TextUtils.equals("2", payType)) {
            try {
                onPayFailed("查单失败", 7004, model.custom_message, Integer.valueOf(model.code), "quickpay_wechat");
            } catch (Throwable e) {
                onPayFailed("查单失败", 7004, model.custom_message, -1, "quickpay_wechat");
            }
        }
    }

    @Override
    public void onPayCommunicationFinish(int code, String message, String payType) {
        // Pay results can arrive after the view is detached; stopping here keeps queries and
        // callbacks from running against a dead screen.
        if (mPresenter.isViewDetached()) {
            return;
        }
        Log.i("YyxCashierH5Activity", "onPayCommunicationFinish: message: " + message + " payType: " + payType);
        // payType "2" 为支付宝，"1" 为微信
        if (TextUtils.equals(payType, "2")) {
            // Pay type "2" leads to query type "1" and pay type "1" to query type "2"; the query
            // types pick the branches in showQuerySuccessData and showQueryFailedData.
            if (code == 0) {
                mPresenter.queryOrder(orderNo, "1", userInfo);
            } else {
                handlePayError("支付宝交易失败", 5500, "参数为空", 0, "quickpay_alipay");
            }
        } else if (TextUtils.equals(payType, "1")) {
            if (code == 0) {
                mPresenter.queryOrder(orderNo, "2", userInfo);
            } else {
                onPayFailed("查单失败", 7004, "微信支付失败", -1, "quickpay_wechat");
            }
        }
    }


    /**
     * Logs the pay result and reports success with the order id and orderNo; confirmPaySuccess
     * does the same but returns true.
     */
    public void handlePaySuccess(String type) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        BaseActivity.logData("result_pay", "pay", "1", userInfo,
                "0", "", "0", "", type, "", "", orderNo, orderReq,
                requestId);
        reportPayResult("1", type);
        callback2GamePay(new CallBackModel("0", "支付成功", getOrderId(), orderNo));

    }

    public boolean confirmPaySuccess(String type) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        BaseActivity.logData("result_pay", "pay", "1", userInfo,
                "0", "", "0", "", type, "", "", orderNo, orderReq,
                requestId);
        reportPayResult("1", type);
        callback2GamePay(new CallBackModel("0", "支付成功", getOrderId(), orderNo));
        return true;
    }

    public void onPayFailed(String msg, int channelCode, String custom_message,
                            int code, String type) {
        // The loading dialog is kept up across re-queries and dismissed only when the failure
        // becomes final.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Retries only while the budget lasts. The count drops when the delayed query runs, not
        // when it is scheduled, so with a budget of 1 the first failure re-queries and the next
        // one is final.
        if ((channelCode == 7004 || channelCode == 7002) && wxRetryCount > 0) {
            // 微信支付查单失败后，隔一段时间再次查单
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wxRetryCount--;
                    mPresenter.queryOrder(orderNo, "2", userInfo);
                }
            }, SdkConfig.getInstance().getQueryOrderDelayMillis());

        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            BaseActivity.logData("result_pay",
                    "pay", "0", userInfo, channelCode + "", msg, code + "",
                    custom_message, type, "", "",
                    orderNo, orderReq, requestId);

            reportPayResult("0", type);
            CallBackModel callBackModel;
            // The final callback is "7004" for a failed query and "1000" for any other failure,
            // and it is delivered through callbackGameWithDelay about 1.5 s later.
            if (channelCode == 7004) {
                callBackModel = new CallBackModel("7004", msg, getOrderId());
            } else {
                callBackModel = new CallBackModel("1000", msg, getOrderId());
            }
            callbackGameWithDelay(callBackModel);

        }
    }

    /**
     * 处理支付宝、微信页面返回响应参数失败的情况
     */
    public boolean handlePayError(String msg, int channelCode, String custom_message,
                                  int code, String type) {
        // Always returns true so shouldOverrideUrlLoading can return its result directly to mark
        // the URL as handled.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Only 7002 (an unpaid query result) is retried for this channel, every other code closes
        // at once. For example, with retryCount 2, two unpaid results re-query after the
        // configured delay and the third closes.
        if (channelCode == 7002 && retryCount > 0) {
            // 失败后隔一段时间再次查单，查单类型 "1" 表示由支付宝触发
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryCount--;
                    mPresenter.queryOrder(orderNo, "1", userInfo);
                }
            }, SdkConfig.getInstance().getQueryOrderDelayMillis());
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            BaseActivity.logData("result_pay", "pay", "0",
                    userInfo, channelCode + "", msg, code + "",
                    custom_message, type, "", "", orderNo, orderReq, requestId);
            reportPayResult("0", type);
            // This path closes immediately with the message alone, unlike onPayFailed, which
            // closes after a delay.
            callback2GamePayClose(msg);
        }
        return true;
    }

    /**
     * h5版本支付结果打点统计
     */
    private void reportPayResult(String result,String type){
        // Anything other than "1" is counted as a failed payment, reported as result "2".
        if (TextUtils.equals("1", result)) {
            trackEvent("pay_result", false, getPayTypeCode(type), "1");
        } else {
            trackEvent("pay_result", false, getPayTypeCode(type), "2");
        }
    }

    private void trackEvent(String event,boolean result,String payType,String payResult){
        HashMap<String, String> map = new HashMap<>();
        // Only "pay_result" and "choose_pay_type" add fields; other events such as "close" are
        // sent with an empty map.
        if (TextUtils.equals(event,"pay_result")) {
            map.put("type", payType);
            map.put("result",payResult);
        }
        if (TextUtils.equals(event, "choose_pay_type")) {
            map.put("type", payType);
        }
        trackData("gsc_cashier_h5_library", "pay", event, result, "3", map);
    }

    private String getPayTypeCode(String type) {
        // Any type not listed falls through to "7"; for example "quickpay_alipay" yields "1" and
        // "quickpay_wechath5" yields "4".
        String codeStr = "7";
        switch (type) {
            case "quickpay_wechat":
                codeStr = "3";
                break;
            case "quickpay_wechath5":
                codeStr = "4";
                break;
            case "quickpay_alipay":
                codeStr = "1";
                break;
            case "quick_paypal":
                codeStr = "2";
                break;
            case "bilipayment":
                codeStr = "5";
                break;
            case "quickpay_heepay":
                codeStr = "6";
                break;
            default:
                break;
        }
        return codeStr;
    }

    private void callbackGameWithDelay(final CallBackModel model) {
        showDialog();
        // Posted on the main looper, so the dialog shows for about 1500 ms before the close
        // callback with the model's code and message.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                callback2GamePayClose(model.code, model.msg);
            }
        }, 1500);
    }

    /**
     * Needs a non-null orderReq. The merchant trade number is preferred, the product id is the
     * fallback, and an empty string is returned when both are empty.
     */
    private String getOrderId() {
        if (!TextUtils.isEmpty(orderReq.getOut_trade_no())) {
            return orderReq.getOut_trade_no();
        } else if (!TextUtils.isEmpty(orderReq.getProduct_id())) {
            return orderReq.getProduct_id();
        } else {
            return "";
        }
    }


    public class PayWebViewClient extends WebViewClient {
        /**
         * First URL intercepted by this client, used only when the app id is "11".
         */
        private String firstUrl = null;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoadingView();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // errorShown is cleared by showLoadingView at each page start, so only a failure in
            // the current load keeps the error view.
            if (!errorShown) {
                showWebView();
            }

        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            try {
                final int errCode = errorCode;
                Handler myHandler = new Handler();
                // The error view is applied 100 ms later, so it replaces a web view shown by
                // onPageFinished in the meantime.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        logData("web_pay",
                                "web", "0", null,
                                "" + errCode, view.getUrl()
                        );
                        showErrorView();

                    }
                }, 100L);
            } catch (Throwable ignored) {
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * 处理 未通过安全性检测的https请求
         */
        @Override
        public void onReceivedSslError(final WebView webView, SslErrorHandler sslErrorHandler, final SslError sslError) {
            // The default WebViewClient handling cancels the failing request; this override only
            // adds the log of the primary SSL error.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            try {
                logData("web_pay",
                        "web", "0", null,
                        sslError.getPrimaryError() + "", webView.getUrl()
                );
            } catch (Throwable ignored) {
            }
        }

        /**
         * 处理重定向后地址 并根据重定向地址自行处理
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String params;
            String redirectUrl;
            // For app id "11", a later load of the first intercepted URL (compared ignoring case)
            // is treated as going back and closes via onBackPressed.
            if (UpDataModel.getApp_id().equalsIgnoreCase("11")) {
                if (firstUrl == null) {
                    firstUrl = url;
                } else {
                    if (url.equalsIgnoreCase(firstUrl)) {
                        onBackPressed();
                        return true;
                    }
                }
            }

            if (url.startsWith("http://quickpay_alipay/?")) {
                Toast.makeText(mContext, "alipay", Toast.LENGTH_SHORT)
                        .show();
                onPayHook();
                url = url.replace("http://quickpay_alipay/?", "");
                int length = url.length();
                int slashIndex = url.lastIndexOf('/');
                if (length == slashIndex + 1) {
                    url = url.substring(0, length - 1);
                }
                // The payload is Base64 with default flags, decoded as UTF-8; an empty result or a
                // decoding failure in new String is treated as a missing parameter.
                byte[] redirectUrlBytes = Base64.decode(url, 0);
                try {
                    redirectUrl = new String(redirectUrlBytes, "UTF-8");
                } catch (Exception e) {
                    redirectUrl = "";
                }
                if (TextUtils.isEmpty(redirectUrl)) {
                    // 支付宝支付返回参数为空
                    return handlePayError("支付宝交易失败", 5500, "参数为空", 0, "quickpay_alipay");
                }
                Log.i("YyxCashierH5Activity", "alipayurl: " + redirectUrl);
                // The decoded URL goes to the presenter as pay type "2", whose completion arrives
                // in onPayCommunicationFinish.
                mPresenter.startPay(redirectUrl, "2");
                return true;
            } else if (url.startsWith("http://quickpay_wechath5/")
                    || url.startsWith("http://quickpay_wechatH5/")) {
                trackEvent("choose_pay_type", true, getPayTypeCode("quickpay_wechath5"), "");
                dismissPayDialog();
                // Both casings of the prefix are accepted and stripped so that the rest starts at
                // the query parameters.
                if (url.startsWith("http://quickpay_wechatH5/")) {
                    url = url.replace("http://quickpay_wechatH5/", "");
                } else if (url.startsWith("http://quickpay_wechath5/")) {
                    url = url.replace("http://quickpay_wechath5/", "");
                }
                if (url.contains("mweb_url")) {
                    try {
                        String strResult = Pattern.compile("appid=(.*?)&|device_info=(.*?)&|mch_id=(.*?)&")
                                .matcher(url).replaceAll("");
                        params = strResult.replace("mweb_url=", "");
                        String h5Url = URLDecoder.decode(params, "UTF-8");
                        mPresenter.startPay(h5Url, "1");
                        return true;
                    } catch (Exception e) {
                        return handlePayError("微信支付失败", 5300, "参数为空", 0, "quickpay_wechath5");
                    }
                } else {
                    return handlePayError("微信支付失败", 5300, "数组为0", 0, "quickpay_wechath5");
                }
            }
            // Every path returns true, so the WebView never loads an intercepted URL itself; pages
            // are loaded only through loadUrl or reload.
            return true;
        }

        @Override
        public void onReceivedHttpError(final WebView webView, WebResourceRequest webResourceRequest, final WebResourceResponse webResourceResponse) {
            webResourceResponse.getStatusCode();
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }
    }


    /**
     * Shows page alerts and confirms as native dialogs; returning true tells the WebView that the
     * app resolves the JsResult.
     */
    private class PayChromeClient extends WebChromeClientCallback {

        @Override
        public boolean onJsAlert(WebView view, String url,
                                 String message, final JsResult jsResult) {
            // The cast relies on mContext being this activity; while it is finishing, no dialog is
            // shown.
            if (mContext != null && !((YyxCashierH5Activity) mContext)
                    .isFinishing()) {
                AlertDialog.Builder localBuilder2 = new AlertDialog.Builder(
                        mContext).setTitle("温馨提示").setMessage(message)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        jsResult.confirm();
                                    }
                                });
                // Not cancelable, so the page's JsResult is always resolved through the OK button.
                localBuilder2.setCancelable(false);
                localBuilder2.create();
                localBuilder2.show();
            }

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url,
                                   String message, final JsResult jsResult) {
            if (mContext != null && !((YyxCashierH5Activity) mContext)
                    .isFinishing()) {
                AlertDialog.Builder localBuilder1 = new AlertDialog.Builder(
                        mContext);
                localBuilder1.setTitle("温馨提示");
                localBuilder1.setMessage(message);
                localBuilder1.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                jsResult.confirm();
                            }
                        });
                // Cancel maps to jsResult.cancel(), so the page's confirm() returns false;
                // disabling back-cancel keeps the result from being left unresolved.
                localBuilder1.setNeutralButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                jsResult.cancel();
                            }
                        });
                localBuilder1.setCancelable(false);
                localBuilder1.create();
                localBuilder1.show();
            }

            return true;
        }

    }

    /**
     * Sets errorShown before hiding the web view so that a later onPageFinished in the same load
     * does not reveal the failed page.
     */
    private void showErrorView() {
        errorShown = true;
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        // Failures while switching views are logged instead of thrown, because this runs from a
        // WebView callback.
        try {
            errorShown = false;
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } catch (Throwable e) {
            logExData("web", e);
        }

    }

    private void showWebView() {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void dismissPayDialog() {
        onPayHook();
    }
}
