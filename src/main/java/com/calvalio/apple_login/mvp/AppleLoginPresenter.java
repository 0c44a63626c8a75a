/*
 * Exchanges the Apple sign-in code for a user through AppleLoginModel. The reply is parsed into a
 * UserInfoModel, and its code decides between saving the user and reporting a failure. The view
 * sees a progress dialog for the length of the request.
 */
package com.calvalio.apple_login.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonParamUtils;
import com.calvalio.base.utils.UserInfoUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs the player in with the code the Apple sign-in page handed back. A server code of "0" means
 * success; the user is saved as a third-party login ("3").
 */
public class AppleLoginPresenter extends BasePresenter2<AppleLoginView> {
    public static final String LOGIN_TYPE_APPLE = "3";

    public AppleLoginModel appleLoginModel = new AppleLoginModel();

    public void loginWithCode(String code) {
        // With no view attached, the method returns before the dialog is shown, so no request is
        // sent.
        if (isViewDetached()) return;
        getView().showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("third_type", "apple");
        params.put("code", code);
        params.put("version", "3");
        // The shared BD fields are added after the Apple fields, and addBDInfo is set to true once
        // a login succeeds.
        CommonParamUtils.paramAddBDInfo(params);
        appleLoginModel.execute(params, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                UserInfoModel userInfo;
                try {
                    // If data is not a String, or Gson returns null for an empty body, this line
                    // or the next throws. The catch then turns the reply into code "-11", which
                    // takes the failure path below.
                    userInfo = new Gson().fromJson((String) data, UserInfoModel.class);
                    userInfo.login_type = LOGIN_TYPE_APPLE;
                } catch (Throwable e) {
                    UserInfoUtils.logExData("apple_login", e);
                    userInfo = new UserInfoModel();
                    userInfo.code = String.valueOf(-11);
                }
                if (TextUtils.equals("0", userInfo.code)) {
                    CommonParamUtils.addBDInfo = true;
                    // When paid returns true, the callback stops here: the user is not saved and
                    // the view gets no result call.
                    if (UserInfoUtils.paid(userInfo, isViewAttached() ? getView().getContext() : null)) {
                        return;
                    }
                    // A clone is saved under the uid with type "3", so the saved record stays
                    // separate from the model passed to the view.
                    UserInfoDao.getInstance().saveUser(userInfo.uid, LOGIN_TYPE_APPLE, userInfo.cloneModel());
                    if (isViewAttached()) {
                        getView().onAppleLoginSuccess(userInfo);
                    }
                    return;
                }
                // For a parse failure this is the error_code text for "-11" if the CDN table has
                // one, else server_message, else message, else the generic default.
                userInfo.custom_message = ErrorMessageResolver.resolveMessage(userInfo.server_message, userInfo.message, userInfo.code);
                if (isViewAttached()) {
                    getView().onAppleLoginFailure(userInfo);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                // A request that failed before any reply gets a fresh model carrying the transport
                // message and code.
                UserInfoModel userInfo = new UserInfoModel();
                userInfo.custom_message = message;
                userInfo.code = String.valueOf(code);
                if (isViewAttached()) {
                    getView().onAppleLoginFailure(userInfo);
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
}
