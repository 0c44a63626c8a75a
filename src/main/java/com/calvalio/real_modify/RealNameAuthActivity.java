/*
 * Screen where the user types a name and an ID-card number and submits them for real-name
 * verification. initView binds the views by resource name, initEvent wires the clicks, and
 * setPresenter creates a RealNamePresenter attached to this activity as its RealNameView. A submit
 * sends the uid of the injected userInfo, the trimmed inputs and the injected security service to
 * the presenter. The success callback logs the result and forwards the response to the success
 * screen. The failure callback logs it, then either opens the anti-addiction page or shows a
 * toast.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.real_modify.model.RealNameResModel;
import com.calvalio.real_modify.mvp.RealNamePresenter;
import com.calvalio.real_modify.mvp.RealNameView;

import java.util.HashMap;

public class RealNameAuthActivity extends BaseActivity<RealNamePresenter> implements RealNameView {

    public TextView submitButton;
    public EditText nameInput;
    public EditText idCardInput;
    public ImageView backButton;
    public ImageView closeButton;

    public UserInfoModel userInfo;

    public ISecurityService securityService;

    @Override
    public int initLayout() {
        // The layout is looked up by its resource name through ResourceUtil, like every id in this
        // class.
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_real_name_auth");
    }

    @Override
    public void initView() {
        nameInput = findViewById(ResourceUtil.getId(mContext, "et_gsc_real_name_i_name"));
        idCardInput = findViewById(ResourceUtil.getId(mContext, "et_gsc_real_name_i_card"));
        submitButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_submit_cer"));
        backButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));
    }

    @Override
    public void initEvent() {
        // Only submit and back get the shared listener; the close button is hidden in initTitle
        // instead.
        submitButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }

    @Override
    public void onCustomClicks(View v) {
        // Ids are resolved with the same names used in initView, so each branch matches the view
        // bound there.
        if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_submit_cer")) {
            // Both inputs are trimmed, so "  Li Lei " reaches the presenter as "Li Lei"; empty
            // fields are passed through unchanged.
            mPresenter.submitRealNameAuth(userInfo.uid, nameInput.getText().toString().trim(), idCardInput.getText().toString().trim(), securityService, null, 0, this);
        } else if (v.getId() == ResourceUtil.getId(mContext, "iv_gs_title_back")) {
            onBackPressed();
        }
    }

    @Override
    public void setPresenter() {
        mPresenter = new RealNamePresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void initTitle() {
        closeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onReminderFailed(RealNameResModel model) {

    }

    @Override
    public void onRealNameAuthFailed(RealNameResModel model) {
        // Result "2" marks a failure here and "1" a success in onRealNameAuthSuccess.
        trackAuthEvent("identity_gov_result", false, "", "2");
        // Failure logs status "0" with custom_message, while success logs "1" with the plain
        // message.
        logData("real_name", "real_name", "0", userInfo, model.code, model.custom_message);
        // Error 500051 with a message opens the anti-addiction ban page instead of a toast
        if (TextUtils.equals(String.valueOf(500051), model.code) && !TextUtils.isEmpty(model.message)) {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                    .withString("anti_msg", model.message)
                    .withString("anti_type", "anti_ban")
                    .navigation();
        } else {
            ToastUtils.showToast(model.custom_message);
        }
    }

    @Override
    public void onRealNameAuthSuccess(RealNameResModel model) {
        trackAuthEvent("identity_gov_result", false, "", "1");
        logData("real_name", "real_name", "1", userInfo, model.code, model.message);
        // The whole response goes under "r_model", the key RealNameSuccessActivity's injector
        // reads it back from.
        Router.getInstance().build("/gsc_real_auth_modify_library/RealNameSuccessActivity")
                .withParcelable("r_model", model)
                .navigation(this);
    }

    @Override
    public void onReminderSuccess(RealNameResModel model) {

    }

    /**
     * Builds the custom values by action. "identity_gov_result" adds only result and
     * "identity_gov" adds only type, and any other action sends an empty map. For example,
     * ("identity_gov_result", false, "", "2") tracks {result=2}.
     */
    public final void trackAuthEvent(String eventAction, boolean isShow, String type, String result) {
        HashMap<String, String> customValues = new HashMap<>();
        if (TextUtils.equals(eventAction, "identity_gov_result")) {
            customValues.put("result", result);
        }
        if (TextUtils.equals(eventAction, "identity_gov")) {
            customValues.put("type", type);
        }
        trackData("gsc_realname_auth_modify_library", "identity", eventAction, isShow, "3", customValues);
    }
}
