/*
 * Signs a remembered user in again by sending its access_key and uid through TokenLoginModel. The
 * reply is parsed into a UserInfoModel that inherits the remembered login_type. On code "0" the
 * user is saved and the view hears success; any other result reaches onTokenLoginFailure. The
 * progress dialog is shown before the request and hidden in onComplete.
 */
package com.calvalio.auto_login.mvp;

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
 * Signs a remembered user in again with its access_key. On code "0" the fresh user keeps the
 * remembered login_type and is saved as the current user.
 */
public class TokenLoginPresenter extends BasePresenter2<TokenLoginView> {

    public TokenLoginModel tokenLoginModel = new TokenLoginModel();

    public void loginWithToken(final UserInfoModel user) {
        // With no view attached the method returns before the dialog is shown, so no request is
        // made.
        if (isViewDetached()) return;
        getView().showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("access_key", user.access_key);
        params.put("uid", user.uid);
        params.put("version", "3");
        CommonParamUtils.paramAddBDInfo(params);
        tokenLoginModel.execute(params, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    UserInfoModel model = new Gson().fromJson((String) data, UserInfoModel.class);
                    // The reply does not decide the login type, so the remembered user's type is
                    // copied over, and a null model from an empty body throws here into the catch.
                    model.login_type = user.login_type;
                    if (TextUtils.equals("0", model.code)) {
                        // When paid returns true, the callback stops here: nothing is saved and
                        // the view gets no result call.
                        if (UserInfoUtils.paid(model, getView().getContext())) {
                            return;
                        }
                        // The user is saved only when the reply carries both a uid and an
                        // access_key, keyed by the remembered type and username. Either way the
                        // view still hears success.
                        if (!TextUtils.isEmpty(model.uid) && !TextUtils.isEmpty(model.access_key)) {
                            UserInfoDao.getInstance().saveUserDetails(model.uid, user.login_type, user.username, model);
                        }
                        if (isViewAttached()) getView().onTokenLoginSuccess(model);
                    } else {
                        // The configured error_code text for the code wins, then server_message,
                        // then message, then the generic default.
                        model.custom_message = ErrorMessageResolver.resolveMessage(model.server_message, model.message, model.code);
                        if (isViewAttached()) getView().onTokenLoginFailure(model);
                    }
                } catch (Throwable e) {
                    // Any parse or cast error becomes code "-11" with a fixed retry message.
                    // ErrorMessageResolver is not consulted here.
                    UserInfoUtils.logExData("auto_login", e);
                    UserInfoModel model = new UserInfoModel();
                    model.custom_message = "网络异常，请重试";
                    model.code = String.valueOf(-11);
                    if (isViewAttached()) getView().onTokenLoginFailure(model);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                // A request that failed before any reply passes its transport message and code
                // straight to the view.
                UserInfoModel model = new UserInfoModel();
                model.custom_message = message;
                model.code = String.valueOf(code);
                if (isViewAttached()) getView().onTokenLoginFailure(model);
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) getView().hideDialog();
            }
        });
    }
}
