/*
 * Sends the account requests of the login and register screens and turns each server answer into
 * listener calls. Each public method fills a parameter map and hands it to post, which runs a
 * LoginPostModel against the given endpoint. An answer with code "0" does one of two things.
 * Requests with a username save the signed-in user and pass an ObraTixAuth under "auth". Requests
 * without one keep the SMS captcha_key in lastCaptchaKey. Any other answer reaches onFailed with
 * "e_code" and "message".
 */
package com.obratix.android.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonParamUtils;
import com.calvalio.phone_login.model.SmsResModel;
import com.calvalio.phone_login.mvp.LoginPostModel;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Account requests of the login/register screen. Answers reach the listener as bundles:
 * onSuccess with "auth" (an ObraTixAuth), onFailed with "e_code" and "message", then onFinish.
 */
public class AccountTask {

    /**
     * Account login type in the user store.
     */
    public static final String LOGIN_TYPE_ACCOUNT = "1";

    /**
     * captcha_key of the last SMS code sent; registration sends it back with the code.
     */
    public static String lastCaptchaKey = "";

    /**
     * Sends an SMS code to the phone number.
     */
    public static void sendSmsCode(String tel, SimpleTaskCallBackListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("otp_type", "1");
        params.put("otp_channel_no", tel);
        params.put("country_code", "86");
        params.put("otp_channel_category", "tel");
        params.put("version", "3");
        // A null username makes post store the captcha_key instead of saving a user.
        post(CommonInterface.OTP_SEND, params, listener, null);
    }

    /**
     * Registers the phone number with its SMS code and a password; the new account is signed in.
     */
    public static void register(String tel, String captchaKey, String smsCode, String password, SimpleTaskCallBackListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", tel);
        params.put("country_code", "86");
        params.put("captcha_key", captchaKey);
        params.put("otp", smsCode);
        params.put("pwd", password);
        params.put("version", "3");
        CommonParamUtils.paramAddBDInfo(params);
        // The phone number is also the username the new account is stored under.
        post(CommonInterface.LOGIN_OPT, params, listener, tel);
    }

    /**
     * Signs in with account name (or phone) and password.
     */
    public static void login(String account, String password, SimpleTaskCallBackListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", account);
        params.put("pwd", password);
        params.put("version", "3");
        CommonParamUtils.paramAddBDInfo(params);
        post(CommonInterface.LOGIN, params, listener, account);
    }

    /**
     * username: the account name a sign-in is stored under; null for requests that sign nobody in.
     */
    static void post(final String path, Map<String, Object> params, final SimpleTaskCallBackListener listener, final String username) {
        // The anonymous subclass only supplies the endpoint path; LoginPostModel.execute runs the
        // request itself.
        new LoginPostModel() {
            @Override
            public String path() {
                return path;
            }
        }.execute(params, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                UserInfoModel model;
                SmsResModel sms;
                // Both models are read from the same JSON, since one answer shape serves sign-in
                // and SMS requests. A non-string result or malformed JSON throws here and leaves
                // both null.
                try {
                    model = new Gson().fromJson((String) data, UserInfoModel.class);
                    sms = new Gson().fromJson((String) data, SmsResModel.class);
                } catch (Throwable e) {
                    model = null;
                    sms = null;
                }
                // A null model becomes failure code -11 with a network-error message. This happens
                // for unparsable data, or when Gson is given null. The failure goes through this
                // callback's own onFailure.
                if (model == null) {
                    onFailure("网络异常，请重试", -11);
                    return;
                }
                // Only code "0" counts as success. For example, code "500064" reaches onFailed
                // with e_code 500064, and ErrorMessageResolver picks the message.
                if (!TextUtils.equals("0", model.code)) {
                    onFailure(ErrorMessageResolver.resolveMessage(model.server_message, model.message, model.code), parseCode(model.code));
                    return;
                }
                Bundle bundle = new Bundle();
                if (username != null) {
                    // The login type is set on the model before saving, so the stored record
                    // carries it.
                    model.login_type = LOGIN_TYPE_ACCOUNT;
                    UserInfoDao.getInstance().saveUserDetails(model.uid, LOGIN_TYPE_ACCOUNT, username, model);
                    ObraTixAuth auth = new ObraTixAuth();
                    auth.mMid = model.uid;
                    auth.mAccessKey = model.access_key;
                    auth.h5_paid_download = String.valueOf(model.h5_paid_download);
                    auth.h5_paid_download_sameSign = String.valueOf(model.h5_paid_download_sign);
                    bundle.putParcelable("auth", auth);
                } else {
                    // A missing captcha_key is stored as an empty string, which keeps
                    // lastCaptchaKey non-null. Each successful SMS send overwrites the previous
                    // key.
                    lastCaptchaKey = sms.captcha_key == null ? "" : sms.captcha_key;
                }
                // For SMS sends the bundle is empty.
                listener.onSuccess(bundle);
            }

            @Override
            public void onFailure(String message, int code) {
                Bundle bundle = new Bundle();
                bundle.putInt("e_code", code);
                bundle.putString("message", message);
                listener.onFailed(bundle);
            }

            @Override
            public void onComplete() {
                listener.onFinish();
            }
        });
    }

    /**
     * Turns the server's string code into the int sent as e_code. "500064" gives 500064, while
     * null or non-numeric text such as "E1" gives -1.
     */
    static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (Throwable e) {
            return -1;
        }
    }
}
