/*
 * Greets a remembered user from the "model" extra and, after AUTO_LOGIN_DELAY, signs it in again
 * through TokenLoginPresenter. The delayed Runnable on a main-thread Handler is the only trigger.
 * switchAccount and onDestroy both remove it, so a pending login never fires after the player
 * leaves. Success stores the user and finishes the "/auth/login" step, while failure moves on to
 * phone login.
 */
package com.calvalio.auto_login;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.auto_login.mvp.TokenLoginPresenter;
import com.calvalio.auto_login.mvp.TokenLoginView;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;

/**
 * 自动登录: greets the remembered user ("model" extra) and signs it in again after a short pause,
 * unless the player switches account first.
 */
public class AutoLoginActivity extends BaseActivity<TokenLoginPresenter> implements TokenLoginView {

    /**
     * The pause in milliseconds before the remembered user is signed in, which leaves time to tap
     * switch.
     */
    public static final long AUTO_LOGIN_DELAY = 1500;

    public UserInfoModel userInfo;
    public TextView nameView, switchView;
    public RouteProcessService routeProcessService;
    public UserInfoService userInfoService;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The login runs on the main looper, where the presenter's dialog and view calls are made.
     */
    public final Runnable autoLogin = new Runnable() {
        @Override
        public void run() {
            mPresenter.loginWithToken(userInfo);
        }
    };

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_auto_login");
    }

    @Override
    public void initView() {
        userInfo = (UserInfoModel) getIntent().getParcelableExtra("model");
        routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
        userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        nameView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_auto_name"));
        switchView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_auto_switch"));
    }

    @Override
    public void initEvent() {
        switchView.setOnClickListener(clickListener);
        // Without a user there is nothing to sign in: fall back to phone login.
        if (userInfo == null) {
            switchAccount();
            return;
        }
        nameView.setText(userInfo.uname);
        // Posted only after the name is shown; a null user has already left through switchAccount.
        handler.postDelayed(autoLogin, AUTO_LOGIN_DELAY);
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void setPresenter() {
        mPresenter = new TokenLoginPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onCustomClicks(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_auto_switch")) {
            switchAccount();
        }
    }

    public final void switchAccount() {
        // The pending login is removed first, so switching during the pause never also signs in
        // the remembered user.
        handler.removeCallbacks(autoLogin);
        Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(this);
        finish();
    }

    @Override
    public void onTokenLoginSuccess(UserInfoModel model) {
        // The user is stored before notifyFinish, so the login step ends with the user set.
        finishAll();
        userInfoService.setUserInfo(model);
        routeProcessService.notifyFinish();
    }

    @Override
    public void onTokenLoginFailure(UserInfoModel model) {
        // An expired session is signed in again by phone.
        ToastUtils.showToast(model.custom_message);
        switchAccount();
    }

    /**
     * Back does nothing, so this screen closes only by switching account or through the login
     * result.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        // Removed again for an exit that did not go through switchAccount, so the Runnable never
        // calls a destroyed activity's presenter.
        handler.removeCallbacks(autoLogin);
        super.onDestroy();
    }
}
