/*
 * Runs a web cashier inside an activity. It checks for a logged-in user, asks the presenter to
 * create an order, and loads the returned cashier URL into a bridge WebView. The page picks a
 * payment method by navigating to pseudo-URLs, which PayWebViewClient intercepts, or by calling
 * the JavaScript object registered as "android". Those paths start the Alipay SDK, the WeChat SDK,
 * a WeChat H5 page, a heepay page or the paypal helper. Outcomes come back through SDK results,
 * the "wei_pay" broadcast, lifecycle hooks after an external app returns, and presenter query
 * callbacks, and they end in the shared handle*Success/Failure methods. Those methods use the
 * retry counters and pay flags on the activity, log and track the result, and close the cashier
 * through the game callbacks.
 */
package com.calvalio.cashier_h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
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

import com.alipay.sdk.app.PayTask;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.obratix.android.helper.PaypalOrderCache;
import com.obratix.android.model.PaypalOrderInfo;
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
import com.calvalio.base.utils.RealTimeThreadPool;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.utils.WebViewUtils;
import com.calvalio.cashier_h5.constant.PayEventTracker;
import com.calvalio.cashier_h5.model.AddOrderResModel;
import com.calvalio.cashier_h5.model.AlipayPayResult;
import com.calvalio.cashier_h5.model.HeePayModel;
import com.calvalio.cashier_h5.model.PaypalResModel;
import com.calvalio.cashier_h5.model.QueryOrderResModel;
import com.calvalio.cashier_h5.model.WeiPayModel;
import com.calvalio.cashier_h5.mvp.PaymentPresenter;
import com.calvalio.cashier_h5.mvp.PaymentView;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.jsbridge.WebChromeClientCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CashierH5Activity extends BaseActivity<PaymentPresenter> implements PaymentView {

    public BridgeWebView webView;
    public LoadProgressDialog loadingDialog;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;

    public TextView refreshButton;
    public ImageView closeButton;

    /**
     * Set to true only by showErrorView and to false by showLoadView; onPageFinished reads it so
     * that it does not replace the error layout with the web view.
     */
    public boolean errorShown = false;

    /**
     * Passed to every logData call and read by the *Param helpers, which return "" when it is
     * null; tradeNo reads it directly.
     */
    public OrderReqModel orderReq;
    /**
     * Filled from UserInfoDao when null; it must have a non-empty uid and access_key before
     * initWebView runs, so later code reads access_key without checking.
     */
    public UserInfoModel userInfo;
    /**
     * Order number from the add-order response; every queryOrder and queryCanceledOrder call sends
     * it.
     */
    public String orderNo;
    public String requestId = "";
    /**
     * Host part of the cashier URL; passed to the paypal helper and stored on cached paypal
     * orders.
     */
    public String cashierHost;

    /**
     * Remaining Alipay re-queries after a 7002 (unpaid) result. It is decremented only when a
     * scheduled query actually runs.
     */
    public int queryRetryCount;
    /**
     * Remaining WeChat re-queries after a 7002 or 7004 result; it is kept separate from
     * queryRetryCount, so each method has its own budget.
     */
    public int pollRetryCount;
    /**
     * Cashier URL without the access key; this is the value sent to tracking.
     */
    public String currentUrl = "";
    /**
     * Makes onPageFinished report the page-loaded event once per activity, not on every
     * navigation.
     */
    public boolean firstLoad = true;

    /**
     * Created eagerly, so it is non-null even when registerBroadcast never ran; onDestroy relies
     * on a try block for that case.
     */
    public ReceiveBroadCast receiver = new ReceiveBroadCast();
    /**
     * Created when the activity is constructed, so it posts to that thread's looper; it carries
     * the delayed re-query runnables.
     */
    public Handler handler = new Handler();

    /**
     * Filled by onReceivedError and sent only with the first page-loaded event.
     */
    public String errorCode = "";
    public String errorDescription = "";

    /**
     * True while a heepay page is open, so that a following weixin: link is launched as an
     * external app.
     */
    public boolean heePayPending = false;
    /**
     * True after a WeChat H5 pseudo-URL, so that the redirect to a weixin: link is launched once.
     */
    public boolean wechatH5Pending = false;
    /**
     * Set when a weixin: link was launched during heepay; this flag and wechatH5Opened block
     * repeat launches and make onResume query the order.
     */
    public boolean wechatAppOpened = false;
    public boolean wechatH5Opened = false;
    /**
     * Set for the WeChat SDK path so that onRestart reloads the cashier page, unless
     * reloadSuppressed was set first.
     */
    public boolean wechatResultPending = false;
    /**
     * Set by the "wei_pay" receiver; once the SDK has reported a result, onRestart skips its
     * reload.
     */
    public boolean reloadSuppressed = false;
    /**
     * Cleared by onResume before its delayed query and set again by onPause; if another pause
     * lands in the delay, that query is skipped.
     */
    public boolean pausedDuringPay = false;

    /**
     * Most recent method chosen on the page; resolvePaymentType falls back to it when a handler is
     * given the placeholder "no_payment_method".
     */
    public String paymentType = "no_payment_method";

    @Override
    public int initLayout() {
        WebViewUtils.clearCookies(mContext);
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_cashier_h5");
    }

    @Override
    public void initView() {
        closeButton = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_cashier_h5_close"));
        webView = (BridgeWebView) findViewById(ResourceUtil.getId(mContext, "wb_gsc_cashier_h5"));
        loadingLayout = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "gsc_ll_cashier_h5_load"));
        errorLayout = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "gsc_ll_cashier_h5_error"));
        refreshButton = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_refresh_cashier_h5_submit"));
    }

    @Override
    public void setPresenter() {
        // The presenter is attached to this activity as its PaymentView, so order and query
        // results come back through the on* callbacks below.
        PaymentPresenter presenter = new PaymentPresenter();
        mPresenter = presenter;
        presenter.attachView(this);
    }

    @Override
    public void initEvent() {
        closeButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        // The whole order flow starts here, after both click listeners are set.
        checkLoginAndInit();
    }

    @Override
    public void initTitle() {
    }

    @Override
    public boolean isStatusT() {
        return true;
    }

    /**
     * Uses the cached user, or else the last logged-in user from the DAO. With uid and access_key
     * both present, it logs check_login "1", publishes the user to UpDataModel and builds the web
     * view. Otherwise it logs "0" with a null user and shows the login-required dialog, which can
     * only close the cashier.
     */
    public final void checkLoginAndInit() {
        if (userInfo == null) {
            userInfo = UserInfoDao.getInstance().getLastLoggedInUser();
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.uid) && !TextUtils.isEmpty(userInfo.access_key)) {
            BaseActivity.logData("check_login", "pay", "1", userInfo, "0", "", "0", "", "", "", "", "", orderReq, requestId);
            UpDataModel.setInfo(userInfo);
            initWebView();
            return;
        }
        BaseActivity.logData("check_login", "pay", "0", null, "0", "", "0", "", "", "", "", "", orderReq, requestId);
        showNoLoginDialog();
    }

    /**
     * Sets up the loading dialog, paypal helper, broadcast receiver, retry budgets, web settings,
     * clients and JS bridge, and then requests the order. No page is loaded here; the cashier URL
     * is loaded later, in onAddOrderSuccess.
     */
    public final void initWebView() {
        loadingDialog = new LoadProgressDialog(this, false);
        PaypalPayHelper.initManager(this);
        registerBroadcast();

        // Both budgets start from the same configured count; one is spent by the Alipay paths and
        // the other by the WeChat paths.
        queryRetryCount = pollRetryCount = SdkConfig.getInstance().getRetryCount();
        WebViewUtils.setPayH5WebSetting(webView, this);

        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClientCallback(new PayWebChromeClient());

        // Exposed to page script as the global "android". JavascriptInterface methods run on a
        // WebView background thread, which is why finishWithResult moves its work onto the UI
        // thread.
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void finishWithResult(final String payResult) {
                // Set before posting, so the tracking and failure paths below already see the
                // paypal type.
                paymentType = "quick_paypal";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Logging is wrapped so that a failure there cannot skip the result
                            // handling that follows.
                            BaseActivity.logData("result_pay", "pay", "1", userInfo, "6666", "", "0", "" + payResult,
                                    "quick_paypal", "", "", orderNo, orderReq, requestId);
                        } catch (Throwable th) {
                        }
                        // A null or empty payload counts as a failure with detail "json_is_not_1".
                        if (TextUtils.isEmpty(payResult)) {
                            handleAlipayFailure("", 5400, "json_is_not_1", 0, "quick_paypal");
                            return;
                        }
                        try {
                            JSONObject resultJson = new JSONObject(payResult);
                            String type = resultJson.optString("type");
                            String state = resultJson.optString("state");
                            JSONObject data = resultJson.optJSONObject("data");
                            if (TextUtils.equals("1", type)) {
                                if (!TextUtils.equals("1", state)) {
                                    handleAlipayFailure("", 5400, "state_is_not_1", 0, "quick_paypal");
                                } else if (data != null) {
                                    String orderId = data.optString("orderId");
                                    String rechargeOrderNo = data.optString("rechargeOrderNo");
                                    data.optString("status");
                                    // Hands the page's order id and recharge order number to the
                                    // paypal helper together with the cashier host.
                                    PaypalPayHelper.startPaypalPay(cashierHost, CashierH5Activity.this, orderId, rechargeOrderNo);
                                } else {
                                    handleAlipayFailure("", 5400, "data_is_null", 0, "quick_paypal");
                                }
                            } else {
                                handleAlipayFailure("", 5400, "type_is_not_1", 0, "quick_paypal");
                            }
                        } catch (Throwable error) {
                            // A malformed JSON payload, or any other exception, becomes a 5400
                            // failure with the exception message as detail.
                            handleAlipayFailure("", 5400, "" + error.getMessage(), 0, "quick_paypal");
                        }
                    }
                });
            }

            @JavascriptInterface
            public void startPaySdk(String paymentAction, String provider, String signature) {
                if (paymentAction.equals("alipay")) {
                    paymentType = "quickpay_alipay";
                    startAlipay(signature);
                }
            }
        }, "android");

        // Open and order-request events are tracked before the request. Its answer arrives in
        // onAddOrderSuccess or onAddOrderFailure.
        PayEventTracker.trackOpen(outTradeNoParam(), roleParam(), "");
        PayEventTracker.trackOrderRequest(outTradeNoParam(), roleParam(), serverIdParam(), productIdParam(), "");
        BaseActivity.logData("add_order", "pay", "1", userInfo, "0", "", "0", "", "", "", "", "", orderReq, requestId);

        mPresenter.addOrder(orderReq, userInfo);
    }

    /**
     * Outside touches are disabled and only the cancel button has a listener, so the dialog can
     * only close the cashier.
     */
    public final void showNoLoginDialog() {
        CommonDialog.showDialog(mContext, ResourceUtil.getLayoutId(mContext, "gsc_dialog_cashier_no_login")).setOnTouchOutside(false).setViewListener(new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int viewId) {
                if (viewId == ResourceUtil.getId(mContext, "tv_gs_dialog_cancel_submit")) {
                    dialog.cancel();
                    callback2GamePayClose();
                }
            }
        }, ResourceUtil.getId(mContext, "tv_gs_dialog_cancel_submit"));
    }

    /**
     * True only when the WeChat app is installed and reports a supported API at least as high as
     * the fixed minimum also used in payWithWechat. Any exception counts as unsupported. The
     * result becomes the isSupportWechat flag on the cashier URL.
     */
    public final boolean checkWechatSupport() {
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, UpDataModel.wxappid);
            wxApi.registerApp(UpDataModel.wxappid);
            return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 570425345;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Listens for the "wei_pay" action. From API 34 the receiver must be registered with an export
     * flag, and RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
     */
    public final void registerBroadcast() {
        receiver = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wei_pay");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Each mark* method clears every pay flag before setting its own, so at most one pending mode
     * is set at a time.
     */
    public final void markHeePayPending() {
        resetPayFlags();
        heePayPending = true;
    }

    public final void markWechatResultPending() {
        resetPayFlags();
        wechatResultPending = true;
    }

    public final void markWechatH5Pending() {
        resetPayFlags();
        wechatH5Pending = true;
    }

    /**
     * Also clears the two opened flags, so choosing a new method stops onResume from querying an
     * order for an earlier launch.
     */
    public final void resetPayFlags() {
        heePayPending = false;
        wechatH5Pending = false;
        wechatAppOpened = false;
        wechatH5Opened = false;
        wechatResultPending = false;
        reloadSuppressed = false;
    }

    /**
     * Intercepts the cashier page's pseudo-URLs and turns each into a payment action. Returning
     * true keeps the WebView from loading the pseudo-URL itself.
     */
    public class PayWebViewClient extends WebViewClient {
        public String firstUrl = null;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // for app id 11, coming back to the first loaded URL closes the cashier
            if (UpDataModel.getApp_id().equalsIgnoreCase("11")) {
                // The first URL seen is stored. A later case-insensitive match goes through
                // onBackPressed, which either steps back in history or shows the cancel dialog.
                if (firstUrl == null) {
                    firstUrl = url;
                } else if (firstUrl.equalsIgnoreCase(url)) {
                    CashierH5Activity.this.onBackPressed();
                    return true;
                }
            }
            if (url.startsWith("http://bilipaymentresult")) {
                paymentType = "bilipayment";
                PayEventTracker.trackPayStart(outTradeNoParam(), orderNoParam(), paymentType, "0");
                trackCashierEvent("choose_pay_type", true, paymentTypeCode("bilipayment"), "");
                resetPayFlags();
                Uri uri = Uri.parse(url);
                if (uri.getPath() != null && uri.getPath().contains("success")) {
                    PayEventTracker.trackPayInvoke(outTradeNoParam(), orderNoParam(), paymentType, "1", "", "0");
                    // handleAlipaySuccess always returns true, so the pseudo-URL is consumed.
                    return handleAlipaySuccess("bilipayment");
                }
                if (uri.getPath() != null && uri.getPath().contains("failure")) {
                    PayEventTracker.trackPayInvoke(outTradeNoParam(), orderNoParam(), paymentType, "0",
                            CommonTools.params2Str(uri.getQueryParameter("error_msg")), "0");
                    return handleAlipayFailure(uri.getQueryParameter("error_msg"), 5200, "", 0, "bilipayment");
                }
                PayEventTracker.trackPayInvoke(outTradeNoParam(), orderNoParam(), paymentType, "0",
                        CommonTools.params2Str(uri.getQueryParameter("error_msg")), "0");
                return handleAlipayFailure(uri.getQueryParameter("error_msg"), 5200, "", 0, "bilipayment");
            }
            // The remainder is split on '&'. Each part is matched by whether it contains a key
            // name, and its value is the part with that name and every '=' removed, so "appid=wx1"
            // gives "wx1". Because the checks run in order, a part containing two key names is
            // assigned to the first one listed.
            if (url.startsWith("http://quickpay_wechat/")) {
                paymentType = "quickpay_wechat";
                trackCashierEvent("choose_pay_type", true, paymentTypeCode("quickpay_wechat"), "");
                // Marks the SDK path so that onRestart reloads the page when the user comes back
                // from WeChat.
                markWechatResultPending();
                String[] params = url.replace("http://quickpay_wechat/", "").split("&");
                // Only a remainder made of '&' characters gives an empty array. An empty remainder
                // gives one empty element, which fails the completeness check below.
                if (params.length == 0) {
                    return handleAlipayFailure("", 5300, "", 0, "quickpay_wechat");
                }
                WeiPayModel payInfo = new WeiPayModel();
                for (String param : params) {
                    if (param.contains("appid")) {
                        payInfo.setAppid(param.replace("appid", "").replace("=", ""));
                    } else if (param.contains("noncestr")) {
                        payInfo.setNoncestr(param.replace("noncestr", "").replace("=", ""));
                    } else if (param.contains("partnerid")) {
                        payInfo.setPartnerid(param.replace("partnerid", "").replace("=", ""));
                    } else if (param.contains("prepayid")) {
                        payInfo.setPrepayid(param.replace("prepayid", "").replace("=", ""));
                    } else if (param.contains("package")) {
                        payInfo.setPackageStr(param.replace("package", "").replace("=", ""));
                    } else if (param.contains("sign")) {
                        payInfo.setSign(param.replace("sign", "").replace("=", ""));
                    } else if (param.contains("timestamp")) {
                        payInfo.setTimestamp(param.replace("timestamp", "").replace("=", ""));
                    }
                }
                // All seven values must be non-empty; if any one is missing, the result is a 5300
                // failure without calling the SDK.
                if (!TextUtils.isEmpty(payInfo.getAppid()) && !TextUtils.isEmpty(payInfo.getPackageStr())
                        && !TextUtils.isEmpty(payInfo.getNoncestr()) && !TextUtils.isEmpty(payInfo.getPartnerid())
                        && !TextUtils.isEmpty(payInfo.getTimestamp()) && !TextUtils.isEmpty(payInfo.getPrepayid())
                        && !TextUtils.isEmpty(payInfo.getSign())) {
                    // payWithWechat returns false only when it throws; shouldOverrideUrlLoading
                    // then returns false and the WebView goes on to load the pseudo-URL.
                    return payWithWechat(payInfo);
                }
                return handleAlipayFailure("", 5300, "", 0, "quickpay_wechat");
            }
            if (url.startsWith("http://quickpay_alipay/?")) {
                paymentType = "quickpay_alipay";
                trackCashierEvent("choose_pay_type", true, paymentTypeCode("quickpay_alipay"), "");
                resetPayFlags();
                // Everything after the prefix is a Base64 Alipay order string. For example "abc=/"
                // has length 5 and its last '/' at index 4, so it is cut to "abc=" before
                // decoding.
                String encoded = url.replace("http://quickpay_alipay/?", "");
                int length = encoded.length();
                // a trailing '/' is not part of the Base64 payload
                byte[] bytes = Base64.decode(length == encoded.lastIndexOf('/') + 1 ? encoded.substring(0, length - 1) : encoded, Base64.DEFAULT);
                String orderInfo = "";
                try {
                    // If UTF-8 decoding fails, orderInfo stays empty and the request fails with
                    // 5500 below.
                    orderInfo = new String(bytes, "UTF-8");
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(orderInfo)) {
                    return handleAlipayFailure("", 5500, "", 0, "quickpay_alipay");
                }
                return startAlipay(orderInfo);
            }
            // Parsed the same way as the WeChat case, with four required keys. When all four are
            // present, the unchanged query is sent to the heepay payment page, and any weixin:
            // link that page opens is handled further down because heePayPending is set.
            if (url.startsWith("http://quickpay_heepay/")) {
                paymentType = "quickpay_heepay";
                trackCashierEvent("choose_pay_type", true, paymentTypeCode("quickpay_heepay"), "");
                markHeePayPending();
                String query = url.replace("http://quickpay_heepay/", "");
                String[] params = query.split("&");
                if (params.length == 0) {
                    return handleAlipayFailure("", 5300, "", 0, "quickpay_heepay");
                }
                HeePayModel payInfo = new HeePayModel();
                for (String param : params) {
                    if (param.contains("version")) {
                        payInfo.setVersion(param.replace("version", "").replace("=", ""));
                    } else if (param.contains("agent_id")) {
                        payInfo.setAgent_id(param.replace("agent_id", "").replace("=", ""));
                    } else if (param.contains("agent_bill_id")) {
                        payInfo.setAgent_bill_id(param.replace("agent_bill_id", "").replace("=", ""));
                    } else if (param.contains("agent_bill_time")) {
                        payInfo.setAgent_bill_time(param.replace("agent_bill_time", "").replace("=", ""));
                    }
                }
                if (!TextUtils.isEmpty(payInfo.getVersion()) && !TextUtils.isEmpty(payInfo.getAgent_bill_id())
                        && !TextUtils.isEmpty(payInfo.getAgent_bill_time()) && !TextUtils.isEmpty(payInfo.getAgent_id())) {
                    view.loadUrl("https://pay.heepay.com/Payment/Index.aspx?" + query);
                    return true;
                }
                return handleAlipayFailure("", 5300, "", 0, "quickpay_heepay");
            }
            // Ordinary URLs get default handling. A weixin: link is launched as an external app
            // only once per pending mode, and when neither heepay nor WeChat H5 is pending it is
            // consumed without a launch.
            if (!url.startsWith("http://quickpay_wechath5/") && !url.startsWith("http://quickpay_wechatH5/")) {
                if (!url.startsWith("weixin:")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    // Setting the opened flag before startActivity blocks a second launch from a
                    // repeated redirect, and it makes onResume query the order once the user
                    // returns.
                    if (heePayPending && !wechatAppOpened) {
                        PayEventTracker.trackPayStart(outTradeNoParam(), orderNoParam(), paymentType, "0");
                        wechatAppOpened = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        PayEventTracker.trackPayInvoke(outTradeNoParam(), orderNoParam(), paymentType, "1", "", "0");
                    } else if (wechatH5Pending && !wechatH5Opened) {
                        PayEventTracker.trackPayStart(outTradeNoParam(), orderNoParam(), paymentType, "0");
                        wechatH5Opened = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        PayEventTracker.trackPayInvoke(outTradeNoParam(), orderNoParam(), paymentType, "1", "", "0");
                    }
                } catch (ActivityNotFoundException e) {
                    PayEventTracker.trackPayInvoke(outTradeNoParam(), orderNoParam(), paymentType, "0", "", "0");
                    ToastUtils.showToast("");
                    handleWechatFailure("", 5300, "", 0, "quickpay_wechat");
                }
                return true;
            }
            // The prefix is accepted with both "h5" and "H5", and the query must contain mweb_url.
            paymentType = "quickpay_wechath5";
            trackCashierEvent("choose_pay_type", true, paymentTypeCode("quickpay_wechath5"), "");
            markWechatH5Pending();
            String query;
            if (url.startsWith("http://quickpay_wechatH5/")) {
                query = url.replace("http://quickpay_wechatH5/", "");
            } else {
                query = url.replace("http://quickpay_wechath5/", "");
            }
            if (!query.contains("mweb_url")) {
                return handleAlipayFailure("", 5300, "", 0, "quickpay_wechath5");
            }
            try {
                // Each lazy pattern removes one "key=value&" segment for appid, device_info or
                // mch_id. What is left has "mweb_url=" removed and is then URL-decoded. For
                // example "appid=a&mch_id=b&mweb_url=c%26d" becomes "c&d".
                String payUrl = URLDecoder.decode(Pattern.compile("appid=(.*?)&|device_info=(.*?)&|mch_id=(.*?)&")
                        .matcher(query).replaceAll("").replace("mweb_url=", ""), "UTF-8");
                String release = Build.VERSION.RELEASE;
                // On 4.4 releases the redirect is run from a one-line HTML page loaded under the
                // same fixed origin as the Referer header below; other releases pass that header
                // directly. JSONObject.quote turns the URL into a valid JavaScript string literal.
                if (!TextUtils.isEmpty(release) && release.startsWith("4.4")) {
                    view.loadDataWithBaseURL("http://wechat-h5.example",
                            "<script>window.location.href=" + JSONObject.quote(payUrl) + ";</script>", "text/html", "utf-8", null);
                } else {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Referer", "http://wechat-h5.example");
                    view.loadUrl(payUrl, headers);
                }
                return true;
            } catch (Exception e) {
                return handleAlipayFailure("", 5300, "", 0, "quickpay_wechath5");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every navigation, including a reload from the refresh button, starts with the
            // loading layout, and that clears errorShown.
            showLoadView();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only the first finished page is reported. If an error was already shown, the stored
            // error code and description go with the report.
            if (firstLoad) {
                firstLoad = false;
                if (errorShown) {
                    PayEventTracker.trackPageLoaded(outTradeNoParam(), roleParam(), serverIdParam(), productIdParam(),
                            orderNoParam(), currentUrl, "", errorCode, errorDescription, "");
                } else {
                    PayEventTracker.trackPageLoaded(outTradeNoParam(), roleParam(), serverIdParam(), productIdParam(),
                            orderNoParam(), currentUrl, "", "", "", "");
                }
            }
            if (!errorShown) {
                showWebView();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // super is called first, and the default WebViewClient cancels the load on an SSL
            // error; the primary error code and URL are only logged here.
            super.onReceivedSslError(view, handler, error);
            try {
                logData("web_pay", "web", "0", null, "" + error.getPrimaryError(), view.getUrl());
            } catch (Throwable th) {
            }
        }

        @Override
        public void onReceivedError(final WebView view, final int code, final String description, String failingUrl) {
            try {
                // The error layout is applied 100 ms after this callback on a new Handler, and it
                // replaces whatever state onPageFinished set. The code and description are also
                // kept for the first-load report.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        logData("web_pay", "web", "0", null, "" + code, view.getUrl());
                        errorCode = String.valueOf(code);
                        errorDescription = description;
                        showErrorView();
                    }
                }, 100L);
            } catch (Throwable th) {
            }
            super.onReceivedError(view, code, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            response.getStatusCode();
            super.onReceivedHttpError(view, request, response);
        }
    }

    /**
     * Replaces the WebView's own script dialogs with native, non-cancelable ones; returning true
     * tells the WebView that the dialog is handled here.
     */
    public class PayWebChromeClient extends WebChromeClientCallback {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The cast assumes mContext is this activity. No dialog is shown once the activity is
            // finishing.
            if (mContext != null && !((CashierH5Activity) mContext).isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setTitle("").setMessage(message)
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (mContext != null && !((CashierH5Activity) mContext).isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                // Cancel is on the neutral button; result.cancel makes the page's confirm() return
                // false.
                builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                builder.setCancelable(false);
                builder.create();
                builder.show();
            }
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Returning false leaves prompt() to the WebView's default handling.
            return false;
        }
    }

    /**
     * Each of the three show* methods makes exactly one of web view, error layout and loading
     * layout visible.
     */
    public final void showWebView() {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    public final void showErrorView() {
        errorShown = true;
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    public final void showLoadView() {
        // A throwable here is passed to logExData, so a layout problem cannot break onPageStarted.
        try {
            errorShown = false;
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } catch (Throwable th) {
            logExData("web", th);
        }
    }

    /**
     * Stores the ids and the WeChat app id, and checks WeChat support. It then appends supportSdk,
     * version and isSupportWechat to the cashier URL; this assumes the URL already has a query
     * string, since each parameter begins with '&'. For example "...?o=1" becomes
     * "...?o=1&supportSdk=alipay&version=V&isSupportWechat=false", and the loaded URL also gets
     * "&accessKey=K".
     */
    @Override
    public void onAddOrderSuccess(AddOrderResModel response) {
        requestId = response.requestId;
        orderNo = response.order_no;
        // Stored before checkWechatSupport, which reads UpDataModel.wxappid; when it is empty, the
        // SDK check is skipped entirely.
        UpDataModel.wxappid = response.wx_appid;
        cashierHost = CommonTools.getHost(response.cashier_url);
        boolean supportWechat = !TextUtils.isEmpty(UpDataModel.wxappid) && checkWechatSupport();
        PayEventTracker.trackOrderResult(outTradeNoParam(), roleParam(), serverIdParam(), productIdParam(), "",
                response.order_no, response.message, response.code, "");
        BaseActivity.logData("result_order", "pay", "1", userInfo, "1", "add_order_success", response.code, response.message,
                "", "", "", orderNo, orderReq, requestId);
        String payUrl = response.cashier_url + "&supportSdk=alipay&version=" + UpDataModel.getSdk_ver()
                + "&isSupportWechat=" + supportWechat;
        String payEntranceUrl = payUrl + "&accessKey=" + userInfo.access_key;
        webView.loadUrl(payEntranceUrl);
        // the tracked URL leaves out the access key
        currentUrl = payUrl;
        PayEventTracker.trackCashierLoad(outTradeNoParam(), currentUrl, orderNoParam(), "0");
    }

    @Override
    public void onAddOrderFailure(AddOrderResModel response, boolean closeWithMessage) {
        requestId = response.requestId;
        PayEventTracker.trackOrderResult(outTradeNoParam(), roleParam(), serverIdParam(), productIdParam(), "",
                CommonTools.params2Str(response.order_no), response.custom_message, response.code, "");
        BaseActivity.logData("result_order", "pay", "0", userInfo, "0", "add_order_failed", response.code,
                response.custom_message, "", "", "", "", orderReq, requestId);
        if (TextUtils.equals(String.valueOf(-15), response.code)) {
            Router.getInstance().build("/gsc_tourist_library/TouristAccountUpgradeActivity").withParcelable("order", orderReq)
                    .withString("key_from", "key_from_pay").navigation(this);
            finishAll();
            return;
        }
        if (TextUtils.equals(String.valueOf(200003), response.code)) {
            Router.getInstance().build("/gsc_realname_auth_web_library/RealNameWebActivity")
                    .withParcelable("model", userInfo).withParcelable("order", orderReq).withString("key_from", "key_from_pay")
                    .navigation(this);
            finishAll();
            return;
        }
        if (TextUtils.equals(String.valueOf(-410), response.code)) {
            Router.getInstance().build("/gsc_limit_pay_library/LimitPayActivity").withString("message", response.message)
                    .navigation(this);
            finishAll();
            return;
        }
        if (closeWithMessage) {
            callback2GamePayClose(response.message);
            return;
        }
        callback2GamePayClose(response.code, response.message);
    }

    @Override
    public void onQueryPayStatus(QueryOrderResModel response, String paymentMethodCode) {
        if (TextUtils.equals("1", paymentMethodCode)) {
            if (TextUtils.equals("1", response.pay_status)) {
                handleAlipaySuccess("quickpay_alipay");
            } else if (TextUtils.equals("0", response.pay_status)) {
                // 7002 is the only code handleAlipayFailure retries, so an unpaid Alipay order is
                // polled until queryRetryCount runs out.
                handleAlipayFailure("", 7002, "", 0, "quickpay_alipay");
            } else if (TextUtils.equals("2", response.pay_status)) {
                handleAlipayFailure("", 5500, "", 2, "quickpay_alipay");
            } else {
                try {
                    handleAlipayFailure("", 5500, "", Integer.valueOf(response.pay_status).intValue(), "quickpay_alipay");
                } catch (Throwable th) {
                    handleAlipayFailure("", 5500, "", -1, "quickpay_alipay");
                }
            }
        } else if (TextUtils.equals("2", paymentMethodCode)) {
            if (TextUtils.equals("1", response.pay_status)) {
                handleWechatSuccess("quickpay_wechat");
            } else if (TextUtils.equals("0", response.pay_status)) {
                handleWechatFailure("", 7002, "", 0, "quickpay_wechat");
            } else if (TextUtils.equals("2", response.pay_status)) {
                handleWechatFailure("", 5300, "", 2, "quickpay_wechat");
            } else {
                try {
                    handleWechatFailure("", 5300, "", Integer.valueOf(response.pay_status).intValue(), "quickpay_wechat");
                } catch (Throwable th) {
                    handleWechatFailure("", 5300, "", -1, "quickpay_wechat");
                }
            }
        }
    }

    @Override
    public void onQueryOrderFailure(QueryOrderResModel response, String paymentMethodCode) {
        if (TextUtils.equals("1", paymentMethodCode)) {
            try {
                handleAlipayFailure("", 7004, response.custom_message, Integer.valueOf(response.code).intValue(), "quickpay_alipay");
            } catch (Throwable th) {
                handleAlipayFailure("", 7004, response.custom_message, -1, "quickpay_alipay");
            }
        } else if (TextUtils.equals("2", paymentMethodCode)) {
            try {
                handleWechatFailure("", 7004, response.custom_message, Integer.valueOf(response.code).intValue(), "quickpay_wechat");
            } catch (Throwable th) {
                handleWechatFailure("", 7004, response.custom_message, -1, "quickpay_wechat");
            }
        }
    }

    @Override
    public void onPaypalQueryResult(PaypalResModel response, String paypalOrderId, String rechargeOrderNo) {
        try {
            PaypalOrderInfo info = new PaypalOrderInfo(rechargeOrderNo, paypalOrderId);
            info.setHost(cashierHost);
            if (!TextUtils.equals("3", response.paypal_status) && !TextUtils.equals("4", response.paypal_status)) {
                PaypalOrderCache.INSTANCE.onOrderChecked(info);
            } else {
                PaypalOrderCache.INSTANCE.onOrderClosed(info);
            }
        } catch (Throwable th) {
        }
        if (TextUtils.equals("2", response.paypal_status)) {
            handlePaypalSuccess(paypalOrderId, rechargeOrderNo, "quick_paypal");
        } else if (TextUtils.equals("1", response.paypal_status)) {
            handlePaypalFailure(paypalOrderId, "", 5400, "", 1, "quick_paypal");
        } else if (TextUtils.equals("3", response.paypal_status)) {
            handlePaypalFailure(paypalOrderId, "", 5400, "", 3, "quick_paypal");
        } else if (TextUtils.equals("4", response.paypal_status)) {
            handlePaypalFailure(paypalOrderId, "", 5400, "", 4, "quick_paypal");
        } else {
            handlePaypalFailure(paypalOrderId, "", 5400, "", 0, "quick_paypal");
        }
    }

    @Override
    public void onPaypalQueryFailure(PaypalResModel response, String paypalOrderId) {
        try {
            handlePaypalFailure(paypalOrderId, "", 5400, response.custom_message,
                    Integer.valueOf(response.code).intValue(), "quick_paypal");
        } catch (Throwable th) {
            handlePaypalFailure(paypalOrderId, "", 5400, response.custom_message, -1, "quick_paypal");
        }
    }

    /**
     * Shared success path for Alipay and bilipayment. It reports code "0" with tradeNo and the
     * order number, and it returns true so that shouldOverrideUrlLoading can return its result
     * directly.
     */
    public boolean handleAlipaySuccess(String paymentMethodCode) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        BaseActivity.logData("result_pay", "pay", "1", userInfo, "0", "", "0", "", paymentMethodCode, "", "", orderNo, orderReq, requestId);
        PayEventTracker.trackPayFinish(outTradeNoParam(), orderNoParam(), "", "", resolvePaymentType(paymentMethodCode), "");
        trackPayResult("1", paymentMethodCode);
        callback2GamePay(new CallBackModel("0", "", tradeNo(), orderNo));
        return true;
    }

    /**
     * Shared failure path for most methods and for user cancel. With code 7002 and budget left, it
     * keeps the loading dialog up and re-queries with method code "1" after the configured delay.
     * With a budget of 2, two re-queries run and a third 7002 closes the cashier. Any other code
     * dismisses the dialog, records the failure and closes with the message.
     */
    public boolean handleAlipayFailure(String failureMessage, int failureCode, String failureDetail, int payStatus, String paymentMethodCode) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (failureCode == 7002 && queryRetryCount > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryRetryCount--;
                    mPresenter.queryOrder(orderNo, "1", userInfo);
                }
            }, SdkConfig.getInstance().getQueryOrderDelayMillis());
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            BaseActivity.logData("result_pay", "pay", "0", userInfo, "" + failureCode, failureMessage, "" + payStatus,
                    failureDetail, paymentMethodCode, "", "", orderNo, orderReq, requestId);
            PayEventTracker.trackPayFinish(outTradeNoParam(), orderNoParam(), "", failureMessage, resolvePaymentType(paymentMethodCode), "");
            trackPayResult("0", paymentMethodCode);
            callback2GamePayClose(failureMessage);
        }
        return true;
    }

    /**
     * Like handleAlipaySuccess, but nothing is returned because no URL handler uses its result.
     */
    public void handleWechatSuccess(String paymentMethodCode) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        BaseActivity.logData("result_pay", "pay", "1", userInfo, "0", "", "0", "", paymentMethodCode, "", "", orderNo, orderReq, requestId);
        PayEventTracker.trackPayFinish(outTradeNoParam(), orderNoParam(), "", "", resolvePaymentType(paymentMethodCode), "");
        trackPayResult("1", paymentMethodCode);
        callback2GamePay(new CallBackModel("0", "", tradeNo(), orderNo));
    }

    /**
     * Only 7002 and 7004 are retried, each re-query using method code "2" and one unit of
     * pollRetryCount. On a final failure, a 7004 reports code "7004" and every other code reports
     * "1000". For example, 7002 with no budget left reports "1000", after the 1.5 s delay of
     * callbackAfterDelay.
     */
    public void handleWechatFailure(String failureMessage, int failureCode, String failureDetail, int payStatus, String paymentMethodCode) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if ((failureCode != 7004 && failureCode != 7002) || pollRetryCount <= 0) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            BaseActivity.logData("result_pay", "pay", "0", userInfo, "" + failureCode, failureMessage, "" + payStatus,
                    failureDetail, paymentMethodCode, "", "", orderNo, orderReq, requestId);
            PayEventTracker.trackPayFinish(outTradeNoParam(), orderNoParam(), "", failureMessage, resolvePaymentType(paymentMethodCode), "");
            trackPayResult("0", paymentMethodCode);
            callbackAfterDelay(failureCode == 7004 ? new CallBackModel("7004", failureMessage, tradeNo())
                    : new CallBackModel("1000", failureMessage, tradeNo()));
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pollRetryCount--;
                mPresenter.queryOrder(orderNo, "2", userInfo);
            }
        }, SdkConfig.getInstance().getQueryOrderDelayMillis());
    }

    /**
     * Unlike the Alipay and WeChat handlers, this one does not touch the loading dialog; both
     * paypal ids go into the log.
     */
    public void handlePaypalSuccess(String paypalOrderId, String rechargeOrderNo, String paymentMethodCode) {
        BaseActivity.logData("result_pay", "pay", "1", userInfo, "0", "", "0", "", paymentMethodCode, paypalOrderId,
                rechargeOrderNo, orderNo, orderReq, requestId);
        PayEventTracker.trackPayFinish(outTradeNoParam(), orderNoParam(), "", "", resolvePaymentType(paymentMethodCode), "");
        trackPayResult("1", paymentMethodCode);
        callback2GamePay(new CallBackModel("0", "", tradeNo(), orderNo));
    }

    /**
     * Paypal failures are never retried and close the cashier at once.
     */
    public void handlePaypalFailure(String paypalOrderId, String failureMessage, int failureCode, String failureDetail,
                                    int payStatus, String paymentMethodCode) {
        BaseActivity.logData("result_pay", "pay", "0", userInfo, "" + failureCode, failureMessage, "" + payStatus,
                failureDetail, paymentMethodCode, paypalOrderId, "", orderNo, orderReq, requestId);
        PayEventTracker.trackPayFinish(outTradeNoParam(), orderNoParam(), "", failureMessage, resolvePaymentType(paymentMethodCode), "");
        trackPayResult("0", paymentMethodCode);
        callback2GamePayClose(failureMessage);
    }

    /**
     * Shows the base dialog and closes the cashier with the given code and message 1500 ms later
     * on the main looper.
     */
    public final void callbackAfterDelay(final CallBackModel callback) {
        showDialog();
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                callback2GamePayClose(callback.code, callback.msg);
            }
        }, 1500L);
    }

    /**
     * An explicit type wins unless it is empty or the placeholder. For example, the cancel dialog
     * passes "no_payment_method", so a user who had picked "quickpay_alipay" is reported under
     * that type.
     */
    public final String resolvePaymentType(String incomingType) {
        if (!TextUtils.isEmpty(incomingType) && !TextUtils.equals("no_payment_method", incomingType)) {
            return incomingType;
        }
        return CommonTools.params2Str(paymentType);
    }

    /**
     * Maps method names to the numeric type codes sent to tracking; any other name, including the
     * placeholder, maps to "7".
     */
    public final String paymentTypeCode(String paymentMethodCode) {
        switch (paymentMethodCode) {
            case "quickpay_alipay":
                return "1";
            case "quick_paypal":
                return "2";
            case "quickpay_wechat":
                return "3";
            case "quickpay_wechath5":
                return "4";
            case "bilipayment":
                return "5";
            case "quickpay_heepay":
                return "6";
            default:
                return "7";
        }
    }

    /**
     * The game's trade number, or else the product id, or else "", is what the game callback
     * receives.
     */
    public final String tradeNo() {
        if (!TextUtils.isEmpty(orderReq.getOut_trade_no())) {
            return orderReq.getOut_trade_no();
        }
        if (!TextUtils.isEmpty(orderReq.getProduct_id())) {
            return orderReq.getProduct_id();
        }
        return "";
    }

    /**
     * These helpers give "" for a null order request and pass values through params2Str, so
     * tracking always receives strings.
     */
    public final String outTradeNoParam() {
        return orderReq == null ? "" : CommonTools.params2Str(orderReq.getOut_trade_no());
    }

    public final String roleParam() {
        return orderReq == null ? "" : CommonTools.params2Str(orderReq.getRole());
    }

    public final String serverIdParam() {
        return CommonTools.params2Str(UpDataModel.getServer_id());
    }

    public final String productIdParam() {
        return orderReq == null ? "" : CommonTools.params2Str(orderReq.getProduct_id());
    }

    public final String orderNoParam() {
        return CommonTools.params2Str(orderNo);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wechatAppOpened || wechatH5Opened) {
            pausedDuringPay = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wechatAppOpened || wechatH5Opened) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pausedDuringPay = false;
                showDialog();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!pausedDuringPay) {
                            heePayPending = false;
                            wechatH5Pending = false;
                            mPresenter.queryOrder(orderNo, "2", userInfo);
                        }
                        hideDialog();
                    }
                }, SdkConfig.getInstance().getDelayMillis());
            } else {
                heePayPending = false;
                wechatH5Pending = false;
                mPresenter.queryOrder(orderNo, "2", userInfo);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (wechatResultPending && !reloadSuppressed) {
            webView.reload();
            wechatResultPending = false;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                PayEventTracker.trackCloseClick(outTradeNoParam(), orderNoParam(), "0", "0");
                showCancelDialog();
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Confirming cancel goes through handleAlipayFailure with code 5600. That is not a retry code,
     * so the cashier closes at once, and the placeholder type lets resolvePaymentType report the
     * method the user picked.
     */
    public final void showCancelDialog() {
        PayEventTracker.trackCancelDialogShow(outTradeNoParam(), orderNoParam(), "1", "0");
        CommonDialog.showDialog(mContext, ResourceUtil.getLayoutId(mContext, "gsc_dialog_cashier_cancel")).setOnTouchOutside(false).setViewListener(new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int viewId) {
                if (viewId == ResourceUtil.getId(mContext, "tv_gs_dialog_cancel_submit")) {
                    dialog.cancel();
                    PayEventTracker.trackCancelConfirm(outTradeNoParam(), orderNoParam(), "", "");
                    trackCashierEvent("close", true, "", "");
                    handleAlipayFailure("用户取消交易", 5600, "", 0, "no_payment_method");
                } else if (viewId == ResourceUtil.getId(mContext, "tv_gs_dialog_cancel_cancel")) {
                    dialog.cancel();
                    PayEventTracker.trackCancelDialogDismiss(outTradeNoParam(), orderNoParam(), "1", "0");
                }
            }
        }, ResourceUtil.getId(mContext, "tv_gs_dialog_cancel_submit"), ResourceUtil.getId(mContext, "tv_gs_dialog_cancel_cancel"));
    }

    @Override
    public void onCustomClicks(View view) {
        if (view.getId() == ResourceUtil.getId(mContext, "iv_gs_cashier_h5_close")) {
            PayEventTracker.trackCloseClick(outTradeNoParam(), orderNoParam(), "0", "0");
            showCancelDialog();
        } else if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_refresh_cashier_h5_submit") && webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.destroy();
        }
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * payV2 blocks until the Alipay SDK returns, so it runs on the pool thread and its result is
     * handled on the UI thread. "9000" succeeds directly, "6001" asks the presenter to query a
     * canceled order, and any other status queries the order with code "1", whose answer arrives
     * in onQueryPayStatus. A null result map is replaced by an empty one.
     */
    public final boolean startAlipay(final String orderInfo) {
        PayEventTracker.trackPayStart(outTradeNoParam(), orderNoParam(), paymentType, "0");
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask task = new PayTask((Activity) mContext);
                    Map<String, String> result = task.payV2(orderInfo, true);
                    PayEventTracker.trackPayInvoke(outTradeNoParam(), orderNoParam(), paymentType, "1", "", "0");
                    final Map<String, String> finalResult = result == null ? new HashMap<String, String>() : result;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlipayPayResult alipayPayResult = new AlipayPayResult(finalResult);
                            String resultStatus = alipayPayResult.getResultStatus();
                            trackData("cashier", "pay", "result_alipay", false, "3", finalResult);
                            if (TextUtils.equals(resultStatus, "9000")) {
                                handleAlipaySuccess("quickpay_alipay");
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                mPresenter.queryCanceledOrder(orderNo, "1", userInfo);
                            } else {
                                mPresenter.queryOrder(orderNo, "1", userInfo);
                            }
                        }
                    });
                } catch (final Throwable th) {
                    PayEventTracker.trackPayInvoke(outTradeNoParam(), orderNoParam(), paymentType, "0", CommonTools.params2Str(th.getMessage()), "0");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any throwable from the SDK call ends as a 5502 failure, with its
                            // message as detail.
                            handleAlipayFailure("", 5502, th.getMessage(), 0, "quickpay_alipay");
                        }
                    });
                }
            }
        });
        return true;
    }

    /**
     * Sends a WeChat SDK pay request; the outcome arrives later through the "wei_pay" broadcast.
     * If WeChat is not installed or its API is below the fixed minimum, a toast is shown and true
     * is returned without a failure callback, so the user stays on the cashier.
     */
    public final boolean payWithWechat(WeiPayModel payInfo) {
        try {
            PayEventTracker.trackPayStart(outTradeNoParam(), orderNoParam(), paymentType, "0");
            // The app id from the page replaces the one from the order response in the shared
            // model.
            UpDataModel.wxappid = payInfo.getAppid();
            IWXAPI api = WXAPIFactory.createWXAPI(this, payInfo.getAppid());
            api.registerApp(payInfo.getAppid());
            if (!api.isWXAppInstalled()) {
                PayEventTracker.trackPayInvoke(outTradeNoParam(), orderNoParam(), paymentType, "0",
                        "\u672a\u5b89\u88c5\u5fae\u4fe1\u65e0\u6cd5\u8fdb\u884c\u5fae\u4fe1\u652f\u4ed8", "0");
                Toast.makeText(this, "\u672a\u5b89\u88c5\u5fae\u4fe1\u65e0\u6cd5\u8fdb\u884c\u5fae\u4fe1\u652f\u4ed8",
                        Toast.LENGTH_SHORT).show();
                return true;
            }
            if (api.getWXAppSupportAPI() < 570425345) {
                PayEventTracker.trackPayInvoke(outTradeNoParam(), orderNoParam(), paymentType, "0",
                        "\u60a8\u7684\u5fae\u4fe1\u7248\u672c\u4e0d\u652f\u6301\u5fae\u4fe1\u652f\u4ed8", "0");
                Toast.makeText(this, "\u60a8\u7684\u5fae\u4fe1\u7248\u672c\u4e0d\u652f\u6301\u5fae\u4fe1\u652f\u4ed8",
                        Toast.LENGTH_SHORT).show();
                return true;
            }
            PayReq request = new PayReq();
            request.appId = payInfo.getAppid();
            request.partnerId = payInfo.getPartnerid();
            request.prepayId = payInfo.getPrepayid();
            request.nonceStr = payInfo.getNoncestr();
            request.timeStamp = payInfo.getTimestamp();
            // The package value is fixed here rather than taken from the parsed payInfo.
            request.packageValue = "Sign=WXPay";
            request.sign = payInfo.getSign();
            boolean sent = api.sendReq(request);
            PayEventTracker.trackPayInvoke(outTradeNoParam(), orderNoParam(), paymentType, sent ? "1" : "",
                    sent ? "" : "", "0");
            return true;
        } catch (Throwable th) {
            PayEventTracker.trackPayInvoke(outTradeNoParam(), orderNoParam(), paymentType, "0", CommonTools.params2Str(th.getMessage()), "0");
            return false;
        }
    }

    /**
     * Receives the WeChat SDK outcome and sets reloadSuppressed so that onRestart keeps the
     * current page.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            reloadSuppressed = true;
            String message = "";
            // -10 stays when the extra is missing or has the wrong type: a missing key casts to a
            // null Integer, unboxing it throws, the catch swallows that, and the value is reported
            // as a 5300 failure with status -10.
            int result = -10;
            try {
                result = (Integer) extras.get("wei_pay_result");
                message = (String) extras.get("wei_pay_result_message");
                Map<String, String> map = new HashMap<>();
                map.put("result", String.valueOf(result));
                map.put("message", message);
                trackData("cashier", "pay", "result_wechat_pay", false, "3", map);
            } catch (Throwable th) {
            }
            // 0 succeeds and -2, the SDK's user-cancel code, queries a canceled order. -1 and -3
            // fall through to a normal order query, and any other value fails with 5300.
            if (result != -3) {
                if (result == -2) {
                    mPresenter.queryCanceledOrder(orderNo, "2", userInfo);
                    return;
                }
                if (result != -1) {
                    if (result != 0) {
                        handleWechatFailure("", 5300, message, result, "quickpay_wechat");
                        return;
                    }
                    handleWechatSuccess("quickpay_wechat");
                    return;
                }
            }
            mPresenter.queryOrder(orderNo, "2", userInfo);
        }
    }

    /**
     * Success is tracked as result "1" and every other value as "2", under the type code of the
     * method.
     */
    public final void trackPayResult(String result, String paymentMethodCode) {
        if (TextUtils.equals("1", result)) {
            trackCashierEvent("result_pay", false, paymentTypeCode(paymentMethodCode), "1");
            return;
        }
        trackCashierEvent("result_pay", false, paymentTypeCode(paymentMethodCode), "2");
    }

    /**
     * result_pay events carry type and result, choose_pay_type carries type only, and other
     * events, such as close, send an empty map; all of them go out under the same module name.
     */
    public final void trackCashierEvent(String eventName, boolean isTimeStamp, String type, String result) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.equals(eventName, "result_pay")) {
            map.put("type", type);
            map.put("result", result);
        }
        if (TextUtils.equals(eventName, "choose_pay_type")) {
            map.put("type", type);
        }
        trackData("gsc_cashier_h5_library", "pay", eventName, isTimeStamp, "3", map);
    }

}
