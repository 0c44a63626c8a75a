/*
 * One screen that sends an SMS code, logs in with phone and code, or logs in as a tourist, all
 * through PhoneLoginPresenter. A successful send saves the returned captcha_key and locks the send
 * view for 60 s. Either login success goes through finishLogin, which closes the screens, stores
 * the user and finishes /auth/login. Failures show the model's custom_message. AgainLoginActivity
 * shares the static countdown helper.
 */
package com.calvalio.phone_login;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.phone_login.model.SmsResModel;
import com.calvalio.phone_login.mvp.PhoneLoginPresenter;
import com.calvalio.phone_login.mvp.PhoneLoginView;

/**
 * 手机号登录: SMS code login and tourist login. A signed-in user is stored in the user service and
 * the "/auth/login" step is finished.
 */
public class PhoneLoginActivity extends BaseActivity<PhoneLoginPresenter> implements PhoneLoginView {

    /**
     * Sent with every phone request here and by AgainLoginActivity.
     */
    public static final String COUNTRY_CODE = "86";

    public EditText phoneInput, codeInput;
    public TextView sendCodeView, loginView, touristView;
    public View closeView;
    public CheckBox termsView;
    public CountDownTimer codeTimer;

    /**
     * captcha_key of the last SMS code sent, passed back with the code at login.
     */
    public String captchaKey = "";

    public RouteProcessService routeProcessService;
    public UserInfoService userInfoService;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_phone_login");
    }

    @Override
    public void initView() {
        routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
        userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        phoneInput = (EditText) findViewById(ResourceUtil.getId(mContext, "et_gsc_phone"));
        codeInput = (EditText) findViewById(ResourceUtil.getId(mContext, "et_gsc_sms_code"));
        sendCodeView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_send_code"));
        loginView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_phone_login"));
        touristView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_tourist_login"));
        closeView = findViewById(ResourceUtil.getId(mContext, "iv_gsc_phone_close"));
        termsView = (CheckBox) findViewById(ResourceUtil.getId(mContext, "cb_gsc_phone_terms"));
    }

    @Override
    public void initEvent() {
        sendCodeView.setOnClickListener(clickListener);
        loginView.setOnClickListener(clickListener);
        touristView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void setPresenter() {
        mPresenter = new PhoneLoginPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onCustomClicks(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(mContext, "tv_gsc_send_code")) {
            // Sending a code is not blocked by the terms box; its state is passed to the presenter
            // instead.
            mPresenter.loginWithPhone("1", phoneInput.getText().toString().trim(), COUNTRY_CODE, termsView.isChecked());
        } else if (id == ResourceUtil.getId(mContext, "tv_gsc_phone_login")) {
            // Both login paths stop with a toast before any request when the terms box is
            // unchecked.
            if (!termsView.isChecked()) {
                ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gsc_string_tip_terms")));
                return;
            }
            // The phone is read from the field again at login rather than saved at send time.
            // captchaKey comes from the last successful send and is empty if there was none.
            mPresenter.loginWithSmsCode(phoneInput.getText().toString().trim(), COUNTRY_CODE, captchaKey, codeInput.getText().toString().trim());
        } else if (id == ResourceUtil.getId(mContext, "tv_gsc_tourist_login")) {
            if (!termsView.isChecked()) {
                ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gsc_string_tip_terms")));
                return;
            }
            mPresenter.loginTourist();
        } else if (id == ResourceUtil.getId(mContext, "iv_gsc_phone_close")) {
            callback2GameClose();
        }
    }

    @Override
    public void onSmsCodeSuccess(SmsResModel model) {
        // A missing key is stored as an empty string, so the login call never gets null.
        captchaKey = model.captcha_key == null ? "" : model.captcha_key;
        startCountdown();
    }

    @Override
    public void onSmsCodeFailure(SmsResModel model) {
        ToastUtils.showToast(model.custom_message);
    }

    @Override
    public void onPhoneLoginSuccess(UserInfoModel model) {
        finishLogin(model);
    }

    @Override
    public void onPhoneLoginFailure(UserInfoModel model) {
        ToastUtils.showToast(model.custom_message);
    }

    @Override
    public void onTouristLoginSuccess(UserInfoModel model) {
        finishLogin(model);
    }

    @Override
    public void onTouristLoginFailure(UserInfoModel model) {
        ToastUtils.showToast(model.custom_message);
    }

    /**
     * Closes the login screens, stores the user and finishes the login step.
     */
    public final void finishLogin(UserInfoModel model) {
        // The order is close, store, notify, so steps run after login (such as /auth/anti, which
        // reads the user service) find the new user.
        finishAll();
        userInfoService.setUserInfo(model);
        routeProcessService.notifyFinish();
    }

    /**
     * 60 s before the send button can be used again.
     */
    public final void startCountdown() {
        // The timer is kept only so onDestroy can cancel it.
        codeTimer = countdown(sendCodeView);
    }

    /**
     * Disables the send view for 60 s, counting down on it; the screen cancels the timer when it
     * closes. The SMS-code screens share it.
     */
    public static CountDownTimer countdown(final TextView sendView) {
        // Disabled at once, before the first tick, so the view cannot be used again until
        // onFinish.
        sendView.setEnabled(false);
        // The timer runs 60 000 ms and ticks every 1000 ms. Integer division drops the rest, so 45
        // 300 ms left shows "45s".
        return new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendView.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                sendView.setEnabled(true);
                // The resource id overload of setText shows the send-code string again once the
                // view is re-enabled.
                sendView.setText(ResourceUtil.getStringId(sendView.getContext(), "gsc_string_send_code"));
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the ticks from writing to the send view after the screen closes.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }
}
