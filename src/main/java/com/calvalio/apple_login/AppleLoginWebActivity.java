/*
 * Runs Apple sign-in inside a WebView whose page reports back through a JavaScript bridge. The
 * bridge hands the page's JSON to onPageResult on the UI thread. A success there passes the code
 * to AppleLoginPresenter, which calls back onAppleLoginSuccess or onAppleLoginFailure. Success
 * clears the activities, stores the user in the user service and finishes the "/auth/login" route
 * step. Cancelling on the page or tapping the close view returns to the game through
 * callback2GameClose.
 */
package com.calvalio.apple_login;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.commonlib.toast.ToastUtils;
import com.base.gsc_agreement_library.base.BaseWebViewActivity;
import com.base.router.launcher.Router;
import com.calvalio.apple_login.mvp.AppleLoginPresenter;
import com.calvalio.apple_login.mvp.AppleLoginView;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;

import org.json.JSONObject;

/**
 * Apple登录: the Apple sign-in page. The page answers through its bridge object (finishWithJson
 * with status "1" and the sign-in code, or status "0" when the player cancelled); the code signs
 * the player in, the user is stored in the user service and the "/auth/login" step is finished.
 */
public class AppleLoginWebActivity extends BaseActivity<AppleLoginPresenter> implements AppleLoginView {

    /**
     * The sign-in page on the SDK's web host.
     */
    public static final String APPLE_LOGIN_URL = "https://game.gameplatform.example/sdk/apple/login";

    public WebView webView;
    public View closeView;
    public RouteProcessService routeProcessService;
    public UserInfoService userInfoService;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_apple_login");
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void initView() {
        // Both services are looked up by route path, so the activity reaches the login step and
        // the user store without knowing their classes.
        routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
        userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        webView = (WebView) findViewById(ResourceUtil.getId(mContext, "wv_gsc_apple_login"));
        closeView = findViewById(ResourceUtil.getId(mContext, "iv_gsc_apple_close"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps every page the sign-in opens inside this WebView rather than
        // handing it to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The bridge is registered before initEvent loads the page, so the page can call
        // finishWithJson as soon as it runs.
        webView.addJavascriptInterface(new AppleBridge(), BaseWebViewActivity.JS_INTERFACE_NAME);
    }

    @Override
    public void initEvent() {
        closeView.setOnClickListener(clickListener);
        webView.loadUrl(APPLE_LOGIN_URL);
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void setPresenter() {
        mPresenter = new AppleLoginPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onCustomClicks(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "iv_gsc_apple_close")) {
            callback2GameClose();
        }
    }

    /**
     * The page's answer: status "1" with the code signs in, anything else ends the login.
     */
    public final void onPageResult(String json) {
        try {
            JSONObject result = new JSONObject(json);
            // For example, {"status":"1","code":"abc"} starts loginWithCode("abc"). {"status":"1"}
            // with an empty code, any status other than "0", and text that is not JSON all reach
            // the failure toast below; a parse error is logged first.
            if ("1".equals(result.optString("status")) && result.optString("code").length() > 0) {
                mPresenter.loginWithCode(result.optString("code"));
                return;
            }
            if ("0".equals(result.optString("status"))) {
                ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gsc_string_cancel_apple_login")));
                callback2GameClose();
                return;
            }
        } catch (Exception e) {
            logExData("apple_login", e);
        }
        ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gsc_string_apple_login_failed")));
    }

    @Override
    public void onAppleLoginSuccess(UserInfoModel model) {
        // The user is stored before notifyFinish, so the login step ends with the new user already
        // set.
        finishAll();
        userInfoService.setUserInfo(model);
        routeProcessService.notifyFinish();
    }

    @Override
    public void onAppleLoginFailure(UserInfoModel model) {
        // custom_message was already chosen by the presenter, through ErrorMessageResolver or the
        // request's failure message.
        ToastUtils.showToast(model.custom_message);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The bridge object of the page.
     */
    public class AppleBridge {
        @JavascriptInterface
        public void finishWithJson(final String json) {
            // JavascriptInterface methods run on a WebView thread, not the main thread, so the
            // result is posted to the UI thread before any view is touched.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPageResult(json);
                }
            });
        }
    }
}
