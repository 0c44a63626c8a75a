/*
 * Reads the order and the caller key from the intent and routes the three buttons through
 * onCustomClicks. Phone and code input go to the presenter, which answers through the view
 * callbacks. The captcha key from the SMS answer is kept in a field and sent back with the code on
 * bind, so sending must come before binding. A successful send starts the button countdown, whose
 * timer onDestroy cancels.
 */
package com.calvalio.tourist;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICashierService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.phone_login.PhoneLoginActivity;
import com.calvalio.phone_login.model.SmsResModel;
import com.calvalio.tourist.mvp.TouristUpgradePresenter;
import com.calvalio.tourist.mvp.TouristUpgradeView;

/**
 * 游客账号升级: a guest whose order was refused (-15) binds a phone by SMS code. The upgraded
 * account becomes the signed-in user and the refused "order" goes back to the web cashier. Closing
 * ends the pay as cancelled.
 */
public class TouristAccountUpgradeActivity extends BaseActivity<TouristUpgradePresenter> implements TouristUpgradeView {

    /**
     * When key_from equals this value, the pay variant of the tip is shown.
     */
    public static final String KEY_FROM_PAY = "key_from_pay";

    public OrderReqModel orderReq;
    public String keyFrom;
    public TextView titleView, tipView, sendCodeView, bindView;
    public EditText phoneInput, codeInput;
    public View closeView;
    public CountDownTimer codeTimer;

    /**
     * captcha_key of the last SMS code sent, passed back with the code when binding.
     */
    public String captchaKey = "";

    public UserInfoService userInfoService;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_account_upgrade");
    }

    @Override
    public void initView() {
        // Null when the caller put no order. onBindSuccess then skips the cashier.
        orderReq = (OrderReqModel) getIntent().getParcelableExtra("order");
        keyFrom = getIntent().getStringExtra("key_from");
        // Resolved once here and used on bind success to set the signed-in user.
        userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        titleView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_upgrade_account"));
        tipView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_upgrade_account_tip"));
        phoneInput = (EditText) findViewById(ResourceUtil.getId(mContext, "et_gsc_upgrade_phone"));
        sendCodeView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_upgrade_code"));
        codeInput = (EditText) findViewById(ResourceUtil.getId(mContext, "et_gsc_bind_sms_code"));
        bindView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_bind_submit"));
        closeView = findViewById(ResourceUtil.getId(mContext, "iv_gsc_close"));
    }

    @Override
    public void initEvent() {
        sendCodeView.setOnClickListener(clickListener);
        bindView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
    }

    @Override
    public void initTitle() {
        titleView.setText(ResourceUtil.getStringId(mContext, "gsc_string_account_upgrade"));
        // Any key_from other than key_from_pay, including none at all, shows the general tip.
        tipView.setText(ResourceUtil.getStringId(mContext, TextUtils.equals(KEY_FROM_PAY, keyFrom) ? "gsc_string_upgrade_tip_pay" : "gsc_string_upgrade_tip"));
    }

    @Override
    public void setPresenter() {
        mPresenter = new TouristUpgradePresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onCustomClicks(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(mContext, "tv_gsc_upgrade_code")) {
            // The phone number is trimmed. If it is empty, the presenter refuses it with a tip and
            // sends nothing.
            mPresenter.sendSmsCode(phoneInput.getText().toString().trim(), PhoneLoginActivity.COUNTRY_CODE);
        } else if (id == ResourceUtil.getId(mContext, "tv_gsc_bind_submit")) {
            // captchaKey keeps its initial value until a send succeeds, so a bind before any send
            // passes that initial key.
            mPresenter.bindPhone(phoneInput.getText().toString().trim(), PhoneLoginActivity.COUNTRY_CODE, captchaKey, codeInput.getText().toString().trim());
        } else if (id == ResourceUtil.getId(mContext, "iv_gsc_close")) {
            // The close button and the back key both take the same pay-cancel path.
            callback2GamePayClose();
        }
    }

    @Override
    public void onSmsCodeSuccess(SmsResModel model) {
        // A null key is stored as empty, so bindPhone never receives null.
        captchaKey = model.captcha_key == null ? "" : model.captcha_key;
        startCountdown();
    }

    @Override
    public void onSmsCodeFailure(SmsResModel model) {
        ToastUtils.showToast(model.custom_message);
    }

    /**
     * The upgraded account is the signed-in user; the refused order goes on to the web cashier.
     */
    @Override
    public void onBindSuccess(UserInfoModel model) {
        // finishAll runs first. Then the new user is stored, and then the cashier opens with the
        // same order and the new account.
        finishAll();
        userInfoService.setUserInfo(model);
        if (orderReq != null) {
            ICashierService cashierService = (ICashierService) Router.getInstance().build("/gsc_cashier_native_library/cashierService").navigation();
            cashierService.toH5Cashier(orderReq, model);
        }
    }

    @Override
    public void onBindFailure(UserInfoModel model) {
        ToastUtils.showToast(model.custom_message);
    }

    @Override
    public void onBackPressed() {
        // Back does not just finish the screen; it reports the pay as closed, the same as the
        // close button.
        callback2GamePayClose();
    }

    /**
     * 60 s before the send button can be used again.
     */
    public final void startCountdown() {
        // The helper returns its timer so that onDestroy can cancel it.
        codeTimer = PhoneLoginActivity.countdown(sendCodeView);
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps the timer from updating the send view after the screen is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }
}
