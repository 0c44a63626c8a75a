/*
 * Each request checks the view, validates one input with a toast, shows the dialog, posts a
 * parameter map and parses the JSON string answer with Gson. Parse errors are logged and turned
 * into a -11 result with a retry message, so they take the same failure path as server errors. The
 * send answer supplies the captcha key that bind needs. Bind reads the guest's uid and access key
 * from the shared up-data model rather than from the view.
 */
package com.calvalio.tourist.mvp;

import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonParamUtils;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.phone_login.model.SmsResModel;
import com.calvalio.phone_login.mvp.PhoneLoginModel;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of the guest's account upgrade: sends the SMS code to the phone, then binds the phone
 * to the signed-in guest. A server code of "0" means success; the upgraded account is saved as an
 * SMS login ("2").
 */
public class TouristUpgradePresenter extends BasePresenter2<TouristUpgradeView> {
    public PhoneLoginModel phoneLoginModel = new PhoneLoginModel();// 短信验证码请求
    public TouristBindModel touristBindModel = new TouristBindModel();// 游客绑定

    public void sendSmsCode(String mobilePhone, String countryCode) {
        if (isViewDetached()) return;
        // Only emptiness is checked here; the number's format is left to the server.
        if (TextUtils.isEmpty(mobilePhone)) {
            ToastUtils.showToast(getResourceString("gsc_string_tip_phone_input"));
            return;
        }
        getView().showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("otp_type", "1");
        params.put("otp_channel_no", mobilePhone);
        params.put("country_code", countryCode);
        params.put("otp_channel_category", "tel");
        params.put("version", "3");
        // Unlike bindPhone, this request does not add the BD info parameters.
        phoneLoginModel.execute(params, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                SmsResModel model;
                try {
                    model = new Gson().fromJson((String) data, SmsResModel.class);
                } catch (Throwable e) {
                    UserInfoUtils.logExData("tourist_upgrade", e);
                    // A parse failure becomes a local model with code -11, so it reaches
                    // onSmsCodeFailure like any other error.
                    model = new SmsResModel();
                    model.code = String.valueOf(-11);
                    model.custom_message = "网络异常，请重试";
                }
                // Checked after parsing: the answer may arrive after the screen has detached, and
                // then it is dropped.
                if (isViewDetached()) {
                    return;
                }
                if (TextUtils.equals("0", model.code)) {
                    getView().onSmsCodeSuccess(model);
                } else {
                    // This also overwrites the retry message set on a parse failure with the
                    // result of resolveMessage.
                    model.custom_message = ErrorMessageResolver.resolveMessage(model.server_message, model.message, model.code);
                    getView().onSmsCodeFailure(model);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                SmsResModel model = new SmsResModel();
                model.custom_message = message;
                model.code = String.valueOf(code);
                if (isViewAttached()) {
                    getView().onSmsCodeFailure(model);
                }
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) {
                    getView().hideDialog();
                }
            }
        });
    }

    /**
     * Binds the phone to the signed-in guest with the code sent under captchaKey.
     */
    public void bindPhone(String mobilePhone, String countryCode, String captchaKey, String smsCode) {
        if (isViewDetached()) return;
        // Only the SMS code is checked; an empty phone number is sent to the server as it is.
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(getResourceString("gsc_string_tip_sms_input"));
            return;
        }
        getView().showDialog();
        Map<String, Object> params = new HashMap<>();
        // The guest's identity comes from the shared up-data model, not from the screen.
        params.put("uid", UpDataModel.getUid());
        params.put("access_key", UpDataModel.getAccess_key());
        params.put("tel", mobilePhone);
        params.put("country_code", countryCode);
        params.put("captcha_key", captchaKey);
        params.put("otp", smsCode);
        params.put("version", "3");
        CommonParamUtils.paramAddBDInfo(params);
        touristBindModel.execute(params, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                UserInfoModel userInfo;
                try {
                    userInfo = new Gson().fromJson((String) data, UserInfoModel.class);
                    // Set right after parsing. If parsing gives null, this line throws and the
                    // catch builds the -11 result.
                    userInfo.login_type = "2";
                } catch (Throwable e) {
                    UserInfoUtils.logExData("tourist_upgrade", e);
                    userInfo = new UserInfoModel();
                    userInfo.code = String.valueOf(-11);
                    userInfo.custom_message = "网络异常，请重试";
                }
                if (TextUtils.equals("0", userInfo.code)) {
                    // The account is saved with login type "2" before the view is told, and it is
                    // saved even when the view has detached.
                    UserInfoDao.getInstance().saveUser(userInfo.uid, "2", userInfo.cloneModel());
                    if (isViewAttached()) {
                        getView().onBindSuccess(userInfo);
                    }
                    return;
                }
                // Every non-zero code, including -11 from a parse failure, gets its message from
                // resolveMessage.
                userInfo.custom_message = ErrorMessageResolver.resolveMessage(userInfo.server_message, userInfo.message, userInfo.code);
                if (isViewAttached()) {
                    getView().onBindFailure(userInfo);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                UserInfoModel userInfo = new UserInfoModel();
                userInfo.custom_message = message;
                userInfo.code = String.valueOf(code);
                if (isViewAttached()) {
                    getView().onBindFailure(userInfo);
                }
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) {
                    getView().hideDialog();
                }
            }
        });
    }

    public final String getResourceString(String name) {
        // Reads the view's context, so it must run while the view is attached. Both callers check
        // this before calling it.
        return getView().getContext().getString(ResourceUtil.getStringId(getView().getContext(), name));
    }
}
