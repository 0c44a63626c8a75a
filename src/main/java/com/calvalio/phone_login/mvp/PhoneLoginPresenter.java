/*
 * Runs the phone login screen's three flows: guest login, requesting an SMS code, and logging in
 * with that code. Each flow returns early if no view is attached, checks its input, shows the
 * dialog, builds a parameter map and passes it to its own model with a ResultCallback. The
 * callback parses the JSON reply with Gson and treats code "0" as success. Users with a uid and
 * access_key are saved through UserInfoDao, and the result goes to the view. Parse errors and
 * transport failures become a model carrying custom_message and code, so the view handles every
 * failure through one callback.
 */
package com.calvalio.phone_login.mvp;

import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonParamUtils;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.phone_login.model.SmsResModel;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter bound to PhoneLoginView. The three model fields are public and created once, so
 * repeated calls reuse the same model instances.
 */
public class PhoneLoginPresenter extends BasePresenter2<PhoneLoginView> {
    public TouristLoginModel touristLoginModel = new TouristLoginModel();// 游客登录
    /**
     * loginWithSmsCode uses smsCodeModel, and loginWithPhone uses phoneLoginModel.
     */
    public SmsCodeModel smsCodeModel = new SmsCodeModel(); // 普通短信登录
    public PhoneLoginModel phoneLoginModel = new PhoneLoginModel();// 短信验证码请求

    // 游客登陆
    public void loginTourist() {
        // showDialog below needs getView(), so with no attached view the call does nothing.
        if (isViewDetached()) return;
        getView().showDialog();
        Map<String, Object> jPostUserLogin = buildCommonParams();
        touristLoginModel.execute(jPostUserLogin, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                String result = (String) data;
                try {
                    UserInfoModel userInfoModel = new Gson().fromJson(result, UserInfoModel.class);
                    // "5" is the guest login type. The same value is passed to saveUser, so the
                    // model and the stored record agree.
                    userInfoModel.login_type = "5";
                    // TextUtils.equals treats a null code as unequal, so a reply without a code
                    // goes to the failure branch.
                    if (TextUtils.equals("0", userInfoModel.code)) {
                        // When paid returns true the callback stops here. The user is not saved
                        // and the view gets neither a success nor a failure call.
                        if (UserInfoUtils.paid(userInfoModel, getView().getContext())) {
                            return;
                        }
                        //游客登陆成功
                        if (isValidUser(userInfoModel)) {
                            // Saving only happens when isValidUser passes, but success is reported
                            // to the view either way. The record is keyed by uid.
                            UserInfoDao.getInstance().saveUser(userInfoModel.uid, "5", userInfoModel.cloneModel());
                        }

                        if(isViewAttached()){
                            getView().onTouristLoginSuccess(userInfoModel);
                        }
                    } else {
                        //登陆失败
                        userInfoModel.custom_message = ErrorMessageResolver.resolveMessage(userInfoModel.server_message, userInfoModel.message, userInfoModel.code);

                        if(isViewAttached()){
                            getView().onTouristLoginFailure(userInfoModel);
                        }
                    }
                } catch (Throwable e) {
                    UserInfoUtils.logExData((("phone_login")), e);
                    UserInfoModel userInfoModel = new UserInfoModel();
                    userInfoModel.custom_message = "网络异常，请重试";
                    userInfoModel.code = String.valueOf(-11);

                    if(isViewAttached()){
                        getView().onTouristLoginFailure(userInfoModel);
                    }
                }
            }

            @Override
            public void onFailure(String message, int code) {
                UserInfoModel userInfoModel = new UserInfoModel();
                // A transport failure is wrapped like a server error. For example, message
                // "timeout" with code 500 reaches the view as custom_message "timeout" and code
                // "500".
                userInfoModel.custom_message = message;
                userInfoModel.code = String.valueOf(code);

                if(isViewAttached()){
                    getView().onTouristLoginFailure(userInfoModel);
                }
            }

            @Override
            public void onComplete() {
                // Hides the dialog opened before execute. The attachment check covers a view that
                // was destroyed while the request was running.
                if(isViewAttached()){
                    getView().hideDialog();
                }
            }
        });
    }

    /**
     * 构造通用参数
     */
    public final Map<String, Object> buildCommonParams() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("version", "3");
        // The map holds "version" plus whatever paramAddBDInfo adds.
        CommonParamUtils.paramAddBDInfo(paramsMap);
        return paramsMap;
    }

    /**
     * 短信验证码请求
     */
    public void loginWithPhone(String otpType, String mobilePhone, String countryCode, boolean isCheck) {
        if (isViewDetached()) return;
        // A failed check has already shown its toast, and returning here means no dialog is
        // opened.
        if (!validatePhoneInput(mobilePhone, isCheck)) return;
        getView().showDialog();
        Map<String, Object> paramsSmsCode =buildSmsCodeParams(otpType, mobilePhone, countryCode);
        phoneLoginModel.execute(paramsSmsCode, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                String result = (String) data;
                try {
                    SmsResModel baseResponse = new Gson().fromJson(result, SmsResModel.class);
                    // Success only forwards the reply. Nothing is stored at this step.
                    if (TextUtils.equals("0", baseResponse.code)) {
                        //请求成功
                        if(isViewAttached()){
                            getView().onSmsCodeSuccess(baseResponse);
                        }
                    } else {
                        // Uses the same error resolution as the login flows, so the failure text
                        // is built the same way.
                        baseResponse.custom_message = ErrorMessageResolver.resolveMessage(baseResponse.server_message, baseResponse.message, baseResponse.code);
                        if(isViewAttached()){
                            getView().onSmsCodeFailure(baseResponse);
                        }
                    }
                } catch (Throwable e) {
                    UserInfoUtils.logExData((("phone_login")), e);
                    SmsResModel baseResponse = new SmsResModel();
                    baseResponse.custom_message = "网络异常，请重试";
                    // Parse failures use the fixed code "-11" with a generic network message, the
                    // same as the login flows.
                    baseResponse.code = String.valueOf(-11);

                    if (isViewAttached()) {
                        getView().onSmsCodeFailure(baseResponse);
                    }
                }
            }

            @Override
            public void onFailure(String message, int code) {
                SmsResModel baseResponse = new SmsResModel();
                baseResponse.custom_message = message;
                baseResponse.code = String.valueOf(code);

                if (isViewAttached()) {
                    getView().onSmsCodeFailure(baseResponse);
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
     * The phone number goes under "otp_channel_no" with category "tel". Unlike the other two
     * builders, this one does not call paramAddBDInfo.
     */
    public final Map<String, Object> buildSmsCodeParams(String otpType, String mobilePhone, String countryCode){
        Map<String, Object> jPostValidCodeSignin = new HashMap<>();
        jPostValidCodeSignin.put("otp_type", otpType);
        jPostValidCodeSignin.put("otp_channel_no", mobilePhone);
        jPostValidCodeSignin.put("country_code", countryCode);
        jPostValidCodeSignin.put("otp_channel_category", "tel");
        jPostValidCodeSignin.put("version", "3");
        return jPostValidCodeSignin;
    }

    /**
     * 根据短信验证码登陆
     */
    public void loginWithSmsCode(String mobilePhone, String countryCode, String captchaKey, String smsCode) {
        if (isViewDetached()) return;
        // An empty code shows a toast and stops before the dialog opens.
        if (!validateSmsCode(smsCode)) return;

        getView().showDialog();

        Map<String, Object> paramsLogin = buildOtpLoginParams(mobilePhone, countryCode, captchaKey, smsCode);
        smsCodeModel.execute(paramsLogin, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                String result = (String) data;
                try {
                    UserInfoModel userInfo = new Gson().fromJson(result, UserInfoModel.class);
                    // "2" marks SMS login and is also the type passed to saveUser.
                    userInfo.login_type = "2";
                    if (TextUtils.equals("0", userInfo.code)) {
                        // This flag is set before the paid check, so it stays true even when paid
                        // ends the callback early.
                        CommonParamUtils.addBDInfo = true;
                        // getView() is called here without an attachment check, unlike the view
                        // calls that follow.
                        if (UserInfoUtils.paid(userInfo, getView().getContext())) {
                            return;
                        }
                        if (isValidUser(userInfo)) {
                            UserInfoDao.getInstance().saveUser(userInfo.uid, "2", userInfo.cloneModel());
                        }
                        if(isViewAttached()){
                            getView().onPhoneLoginSuccess(userInfo);
                        }
                    } else {
                        userInfo.custom_message = ErrorMessageResolver.resolveMessage(userInfo.server_message, userInfo.message, userInfo.code);

                        if(isViewAttached()){
                            getView().onPhoneLoginFailure(userInfo);
                        }
                    }
                } catch (Throwable e) {
                    // Logs under the same "phone_login" tag as the other flows before reporting a
                    // "-11" failure.
                    UserInfoUtils.logExData(("phone_login"), e);
                    UserInfoModel userInfo = new UserInfoModel();
                    userInfo.custom_message = "网络异常，请重试";
                    userInfo.code = String.valueOf(-11);
                    if(isViewAttached()){
                        getView().onPhoneLoginFailure(userInfo);
                    }
                }
            }

            @Override
            public void onFailure(String message, int code) {
                UserInfoModel userInfo = new UserInfoModel();
                userInfo.custom_message = message;
                userInfo.code = String.valueOf(code);
                if(isViewAttached()){
                    getView().onPhoneLoginFailure(userInfo);
                }
            }

            @Override
            public void onComplete() {
                if(isViewAttached()){
                    getView().hideDialog();
                }
            }
        });
    }

    /**
     * Login sends the number as "mobile", while the code request sends it as "otp_channel_no". The
     * entered code goes under "otp", next to the caller's captchaKey.
     */
    public final Map<String, Object> buildOtpLoginParams(String mobilePhone, String countryCode, String captchaKey,String smsCod){
        Map<String, Object> jPostSmsLogin = new HashMap<>();
        jPostSmsLogin.put("mobile", mobilePhone);
        jPostSmsLogin.put("country_code", countryCode);
        jPostSmsLogin.put("captcha_key", captchaKey);
        jPostSmsLogin.put("otp", smsCod);
        jPostSmsLogin.put("version", "3");
        CommonParamUtils.paramAddBDInfo(jPostSmsLogin);
        return jPostSmsLogin;
    }

    /**
     * 校验手机号码
     */
    public final boolean validatePhoneInput(String mobilePhone, boolean isCheck) {
        // The phone check runs first. An empty number with unchecked terms therefore shows only
        // the phone toast.
        if (TextUtils.isEmpty(mobilePhone)) {
            ToastUtils.showToast(getResourceString("gsc_string_tip_phone_input"));
            return false;
        }

        // isCheck is false when the terms box is not ticked. The request is blocked even when a
        // number is present.
        if (!isCheck) {
            ToastUtils.showToast(getResourceString("gsc_string_tip_terms"));
            return false;
        }

        return true;
    }

    // 校验短信验证码
    public final boolean validateSmsCode(String smsCode) {
        // Only emptiness is checked here. Length and format are left to the server.
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(getResourceString("gsc_string_tip_sms_input"));
            return false;
        }
        return true;
    }

    public final String getResourceString(String name) {
        // Looks up the string id by resource name through ResourceUtil, then reads it from the
        // view's Context. This needs an attached view.
        return getView().getContext().getString(ResourceUtil.getStringId(getView().getContext(), name));
    }

    public final boolean isValidUser(UserInfoModel userInfoModel){
        // A user counts as valid only with a non-null model and a non-empty uid and access_key.
        // For example, a uid "42" with an empty access_key returns false, so that user is not
        // saved.
        if(userInfoModel == null || TextUtils.isEmpty(userInfoModel.uid) || TextUtils.isEmpty(userInfoModel.access_key)){
            return false;
        }
        return true;
    }

}
