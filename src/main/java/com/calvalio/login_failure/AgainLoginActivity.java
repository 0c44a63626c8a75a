/*
 * Runs a two-page SMS re-login inside one activity. The first layout pre-fills the phone field
 * with userInfo.uname and requests a code through PhoneLoginPresenter. The first successful send
 * saves phone, swaps in the code page and starts the resend countdown. The code page's resend and
 * login use the saved phone and captchaKey, not the screen. A successful login closes the screens,
 * stores the user through the user service and finishes the /auth/login step.
 */
package com.calvalio.login_failure;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.phone_login.model.SmsResModel;
import com.calvalio.phone_login.mvp.PhoneLoginPresenter;
import com.calvalio.phone_login.mvp.PhoneLoginView;

/**
 * 重新登录: after a session failed, the player signs in again by SMS code. The phone page shows the
 * user handed in as "model"; once the code is sent the code page follows. A signed-in user is
 * stored in the user service and the "/auth/login" step is finished.
 */
public class AgainLoginActivity extends BaseActivity<PhoneLoginPresenter> implements PhoneLoginView {

    public UserInfoModel userInfo;
    public EditText phoneInput, codeInput;
    public TextView getCodeView, sentToView, resendView, loginView;
    public View closeView;
    public CountDownTimer codeTimer;

    /**
     * Phone the code went to, and the captcha_key of that code.
     */
    public String phone = "";
    public String captchaKey = "";

    public RouteProcessService routeProcessService;
    public UserInfoService userInfoService;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_again_login");
    }

    @Override
    public void initView() {
        // May be null; initEvent pre-fills the phone only when a model was passed.
        userInfo = (UserInfoModel) getIntent().getParcelableExtra("model");
        // Both services are looked up once here and used only in onPhoneLoginSuccess.
        routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
        userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        phoneInput = (EditText) findViewById(ResourceUtil.getId(mContext, "et_gsc_again_phone_re"));
        getCodeView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_sms_get_phone_code_re"));
        closeView = findViewById(ResourceUtil.getId(mContext, "iv_gsc_close"));
    }

    @Override
    public void initEvent() {
        getCodeView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        if (userInfo != null) {
            phoneInput.setText(userInfo.uname);
        }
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
        // Views on both pages are checked in this one method, because showCodePage wires its views
        // to the same clickListener.
        if (id == ResourceUtil.getId(mContext, "tv_gsc_sms_get_phone_code_re")) {
            // The terms were agreed at the first login.
            mPresenter.loginWithPhone("1", phoneInput.getText().toString().trim(), PhoneLoginActivity.COUNTRY_CODE, true);
        } else if (id == ResourceUtil.getId(mContext, "tv_gsc_sms_get_code_re")) {
            // Resend uses the phone saved at the first send, so the code goes to the number shown
            // on the code page.
            mPresenter.loginWithPhone("1", phone, PhoneLoginActivity.COUNTRY_CODE, true);
        } else if (id == ResourceUtil.getId(mContext, "tv_gsc_sms_submit_re")) {
            // captchaKey comes from the latest successful send and must go with the typed code;
            // each resend replaces it.
            mPresenter.loginWithSmsCode(phone, PhoneLoginActivity.COUNTRY_CODE, captchaKey, codeInput.getText().toString().trim());
        } else if (id == ResourceUtil.getId(mContext, "iv_gsc_close")) {
            callback2GameClose();
        }
    }

    /**
     * The code page: where the code went, the code, resend and login.
     */
    public final void showCodePage() {
        setContentView(ResourceUtil.getLayoutId(mContext, "gsc_activity_again_login_sms"));
        sentToView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_sms_phone_re"));
        codeInput = (EditText) findViewById(ResourceUtil.getId(mContext, "et_gsc_sms_code_re"));
        resendView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_sms_get_code_re"));
        loginView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_sms_submit_re"));
        closeView = findViewById(ResourceUtil.getId(mContext, "iv_gsc_close"));
        sentToView.setText(getString(ResourceUtil.getStringId(mContext, "gsc_string_sms_send_to"), phone));
        resendView.setOnClickListener(clickListener);
        loginView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
    }

    @Override
    public void onSmsCodeSuccess(SmsResModel model) {
        // A missing captcha_key is stored as an empty string, so later login calls never pass
        // null.
        captchaKey = model.captcha_key == null ? "" : model.captcha_key;
        // codeInput stays null until showCodePage runs, which tells the first send (switch pages)
        // from a resend (only restart the timer).
        if (codeInput == null) {
            // The number is taken from the first page's field before its layout is replaced.
            phone = phoneInput.getText().toString().trim();
            showCodePage();
        }
        // resendView exists only after showCodePage, so this must follow the page switch.
        startCountdown();
    }

    @Override
    public void onSmsCodeFailure(SmsResModel model) {
        ToastUtils.showToast(model.custom_message);
    }

    @Override
    public void onPhoneLoginSuccess(UserInfoModel model) {
        // The screens close first, then the user is stored before the step finishes, so later
        // steps that read the user service see the new user.
        finishAll();
        userInfoService.setUserInfo(model);
        routeProcessService.notifyFinish();
    }

    @Override
    public void onPhoneLoginFailure(UserInfoModel model) {
        ToastUtils.showToast(model.custom_message);
    }

    @Override
    public void onTouristLoginSuccess(UserInfoModel model) {
    }

    @Override
    public void onTouristLoginFailure(UserInfoModel model) {
    }

    /**
     * 60 s before the code can be sent again.
     */
    public final void startCountdown() {
        codeTimer = PhoneLoginActivity.countdown(resendView);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the timer's ticks from touching resendView after the screen is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }
}
