/*
 * Login screen that asks an installed SSO client app for authorization and trades its reply for a
 * user session through OAuthLoginPresenter. A click on the authorize button, once the terms box is
 * checked, launches the client app for a result. onActivityResult then picks the code or access
 * key from the reply and hands it to the presenter. The presenter answers through onLoginSuccess
 * or onLoginError, which store user info and notify routeProcessService, or route to another
 * screen. If the client can't be launched, the user is sent to the phone login route instead.
 */
package com.calvalio.oauth_login;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.SdkConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.widget.GSCheckTextView;
import com.calvalio.oauth_login.mvp.OAuthLoginPresenter;
import com.calvalio.oauth_login.mvp.OAuthLoginView;

import java.util.HashMap;

/**
 * 通过哔哩哔哩客户端授权登录
 */
public class OAuthLoginActivity extends BaseActivity<OAuthLoginPresenter> implements OAuthLoginView {

    /**
     * These stay unassigned here and are set by the router injector; onLoginSuccess and
     * onLoginError call userInfoService and routeProcessService directly, so injection must run
     * before a login result arrives.
     */
    public ICommonService commonService;
    public RouteProcessService routeProcessService;
    public UserInfoService userInfoService;

    @Override
    public void initTitle() {
    }

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_oauth_login");
    }

    public TextView authView, otherLoginView;
    public ImageView closeView;

    @Override
    public void initView() {
        // Views are found by resource name at runtime, and onCustomClicks matches clicks by
        // comparing v.getId() against the same names.
        authView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_auth"));
        otherLoginView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_other"));
        closeView = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gsc_oauth_close"));
        termsView = (GSCheckTextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_phone_terms"));

    }

    @Override
    public void initEvent() {
        authView.setOnClickListener(clickListener);
        otherLoginView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        termsView.setOnClickListener(clickListener);

    }

    @Override
    public void onCustomClicks(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_auth")) {
            // Authorization is blocked until the terms box is checked; the toast explains why and
            // nothing is launched.
            if (!termsView.isChecked()) {
                ToastUtils.showToast(getString(ResourceUtil.getStringId(OAuthLoginActivity.this, "gsc_string_tip_terms")));
                return;
            }
            startAuthorize();

        } else if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_other")) {
            Router.getInstance()
                    .build("/gsc_phone_login_library/PhoneLoginActivity")
                    .navigation(OAuthLoginActivity.this);


        } else if (v.getId() == ResourceUtil.getId(mContext, "iv_gsc_oauth_close")) {
            callback2GameClose();
        }
    }

    /**
     * Left empty without calling super, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void setPresenter() {
        // The presenter gets this view attached here, and its callbacks check isViewAttached
        // before calling back.
        mPresenter = new OAuthLoginPresenter();
        mPresenter.attachView(this);
    }

    /**
     * 授权
     */
    public final void startAuthorize() {
        // Logged with event "oauth", so trackLoginEvent drops the empty result and sends only type
        // "5".
        trackLoginEvent("oauth", true, "5", "");
        
        // The same flag is read again in onActivityResult to decide which extra holds the key; the
        // new path uses an implicit SSO action with the app id as subid, the old one names the
        // client's SSO activity directly and passes this package name.
        if (SdkConfig.getInstance().isUseNewSsoLogin()) {
            Intent intent = new Intent();
            intent.setAction("tv.danmaku.bili.action.sso.authorize");
            intent.putExtra("target_subid", UpDataModel.getApp_id());
            intent.putExtra("target_appkey", "<BILIBILI_APP_KEY>");//哔哩哔哩的AppKey
            try {
                // Any Throwable from the launch, not only a missing app, sends the user to phone
                // login instead.
                startActivityForResult(intent, requestCode);
            } catch (Throwable e) {//ActivityNotFoundException,以防用户没安装OffcialApp
                Router.getInstance()
                        .build("/gsc_phone_login_library/PhoneLoginActivity")
                        .navigation(OAuthLoginActivity.this);
            }
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("tv.danmaku.bili", "tv.danmaku.bili.activities.login.SSOActivity"));//启动的包名和具体类

            intent.putExtra("package_name", getPackageName());
            intent.setAction("tv.danmaku.bili.action.AUTHORIZE");
            try {
                // As in the other branch, any launch failure falls back to the phone login route.
                startActivityForResult(intent, requestCode);
            } catch (Throwable e) {//ActivityNotFoundException,以防用户没安装OffcialApp
                Router.getInstance()
                        .build("/gsc_phone_login_library/PhoneLoginActivity")
                        .navigation(OAuthLoginActivity.this);
            }
        }
    }


    /**
     * 授权请求码
     */
    private final int requestCode = 1000;
    public GSCheckTextView termsView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter hides the field of the same name, hence this.requestCode; results for
        // other request codes get only the super call.
        if (requestCode == this.requestCode) {
            String tip = getString(ResourceUtil.getStringId(mContext, "gsc_string_oauth_tip"));
            // 0 is Activity.RESULT_CANCELED; any other result code, RESULT_OK included, goes on to
            // read the extras.
            if (resultCode == 0) {
                trackLoginEvent("oauth", false, "5", "2");
                logData("oauth", "bl_oauth_login", "0", null, "", "");
                ToastUtils.showToast(mContext, tip);
                return;
            }
            //授权成功
            if (data != null && data.getExtras() != null) {
                String key = null;
                // This must follow the same flag as startAuthorize: the new SSO path replies with
                // "code", the old one with "access_key", so a flag change between launch and
                // result would read the wrong extra.
                if (SdkConfig.getInstance().isUseNewSsoLogin()) {
                    key = data.getExtras().getString("code");
                } else {
                    key = data.getExtras().getString("access_key");
                }
                // A reply without the expected extra is handled like a cancel: the failure is
                // tracked and logged, and the tip is shown.
                if (key == null) {
                    trackLoginEvent("oauth", false, "5", "2");
                    logData("oauth", "bl_oauth_login", "0", null, "", "");
                    ToastUtils.showToast(mContext, tip);
                    return;
                }
                logData("oauth", "bl_oauth_login", "1", null, "", "");
                // keyType tells the server what it is getting, "2" for a code and "0" for an
                // access key; buildParams turns these into exchange types "11" and "10".
                if (SdkConfig.getInstance().isUseNewSsoLogin()) {
                    mPresenter.loginWithKey(key, "2");
                } else {
                    mPresenter.loginWithKey(key, "0");
                }
            } else {
                trackLoginEvent("oauth", false, "5", "2");
                logData("oauth", "bl_oauth_login", "0", null, "", "");
                ToastUtils.showToast(mContext, tip);
                return;
            }
        }

    }

    /**
     * 登录埋点，结果只在 session_change 事件中上报
     */
    public final void trackLoginEvent(String event, boolean isStart, String loginType, String result) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", loginType);
        // Example: ("oauth", true, "5", "") sends {type=5}, while ("session_change", false, "5",
        // "1") sends {type=5, result=1}.
        if (TextUtils.equals(event, "session_change")) {
            params.put("result", result);
        }
        trackData("gsc_oauth_login_library", "bl_oauth_login", event, isStart, "3", params);
    }

    @Override
    public void onLoginSuccess(UserInfoModel data) {
        // The result is stored and routeProcessService is notified after finishAll; data.code and
        // data.message come from the parsed server reply.
        trackLoginEvent("session_change", false, "5", "1");
        logData("session_change", "bl_oauth_login", "1", data, data.code, data.message);
        finishAll();
        //更新用户信息
        userInfoService.setUserInfo(data);
        routeProcessService.notifyFinish();
    }

    @Override
    public void onLoginError(UserInfoModel data) {
        trackLoginEvent("session_change", false, "5", "2");
        logData("session_change", "bl_oauth_login", "0", data, data.code, data.custom_message);
        // This code and the next two are handled like a success: user info is stored and the route
        // flow notified, but finishAll is not called. 500051 counts only when the server also sent
        // a non-empty message.
        if (TextUtils.equals(String.valueOf(500001), data.code)) {
            userInfoService.setUserInfo(data);
            routeProcessService.notifyFinish();
            return;
        }


        if (TextUtils.equals(String.valueOf(500031), data.code)) {
            userInfoService.setUserInfo(data);
            routeProcessService.notifyFinish();
            return;
        }
        if (TextUtils.equals(String.valueOf(500051), data.code) && !TextUtils.isEmpty(data.message)) {
            userInfoService.setUserInfo(data);
            routeProcessService.notifyFinish();
            return;
        }
        
        //账号处于注销等待期
        if (TextUtils.equals(String.valueOf(500101), data.code)) {
            // The whole error model goes to the waiting-period screen as the parcelable extra
            // "model".
            Router.getInstance()
                .build("/gsc_account_unregister_library/AccountUnregisterWaitingPeriodActivity")
                .withParcelable("model", data)
                .navigation();
            return;
        }

        // Any other code, including -10001 from the model or -11 from the presenter, only shows
        // custom_message.
        ToastUtils.showToast(data.custom_message);
    }

}
