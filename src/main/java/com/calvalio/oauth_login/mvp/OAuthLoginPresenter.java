/*
 * Turns an SSO key into a logged-in user. loginWithKey builds the request map, shows the view's
 * dialog and runs OAuthLoginModel. The model's callbacks parse the JSON reply into a UserInfoModel
 * and report success or error back to the view. Reports to the view are guarded by isViewAttached,
 * and onComplete hides the dialog after either outcome.
 */
package com.calvalio.oauth_login.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonParamUtils;
import com.calvalio.base.utils.UserInfoUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class OAuthLoginPresenter extends BasePresenter2<OAuthLoginView> {

    public OAuthLoginModel oauthModel;

    public OAuthLoginPresenter() {
        oauthModel = new OAuthLoginModel();
    }

    /**
     * 使用token登录
     */
    public void loginWithKey(String token, String keyType) {
        // With the view gone, no request is sent and no dialog is shown.
        if (isViewDetached()) {
            return;
        }
        getView().showDialog();
        Map<String, Object> paramMap = buildParams(token,keyType);
        oauthModel.execute(paramMap, new ResultCallback<String>() {

            @Override
            public void onSuccess(String data) {
                handleLoginResponse(data);
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                // Errors become a bare UserInfoModel whose code is the numeric error code as a
                // string, so -10001 becomes "-10001", which the activity's onLoginError then
                // compares.
                UserInfoModel resultModel = new UserInfoModel();
                resultModel.custom_message = msg;
                resultModel.code = String.valueOf(errorCode);
                if (isViewAttached()) getView().onLoginError(resultModel);
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) getView().hideDialog();
            }

            private void handleLoginResponse(String data) {
                try {
                    UserInfoModel resultModel = new Gson().fromJson(data, UserInfoModel.class);
                    // login_type is set to "4" whatever the server sent, and it is also the type
                    // key used when saving the user.
                    resultModel.login_type = "4";

                    if (TextUtils.equals("0", resultModel.code)) {
                        CommonParamUtils.addBDInfo = true;
                        // When UserInfoUtils.paid returns true the method stops: nothing is saved
                        // and onLoginSuccess is not called, though onComplete still hides the
                        // dialog.
                        if (UserInfoUtils.paid(resultModel, getView().getContext())) {
                            return;
                        }
                        //保存有效的登录信息
                        if (isUserInfoValid(resultModel)) {
                            UserInfoDao.getInstance()
                                .saveUser(resultModel.uid, resultModel.login_type, resultModel.cloneModel());
                        }
                        if (isViewAttached()) {
                            getView().onLoginSuccess(resultModel);
                        }
                    } else {
                        // On a non-zero code, the text shown to the user is worked out from
                        // server_message, message and code.
                        resultModel.custom_message = ErrorMessageResolver.resolveMessage(resultModel.server_message, resultModel.message, resultModel.code);
                        if (isViewAttached()) {
                            getView().onLoginError(resultModel);
                        }
                    }
                } catch (Throwable e) {
                    UserInfoUtils.logExData("bl_oauth_login", e);
                    UserInfoModel resultModel = new UserInfoModel();
                    resultModel.custom_message = "网络异常，请重试";
                    resultModel.code = String.valueOf(-11);
                    if (isViewAttached()) getView().onLoginError(resultModel);
                }
            }

        });
    }


    /**
     * 获取登录参数
     */
    public final Map<String, Object> buildParams(String accessKey, String keyType) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_key", accessKey);
        params.put("key_type", keyType);//2-sso登录code; 0-sso登录access_key
        params.put("version", "3");
        // Example: keyType "2" gives acct_exchange_type "11"; any other value, "0" included, gives
        // "10".
        if (TextUtils.equals(keyType, "2")) {
            params.put("acct_exchange_type", "11");
        } else {
            params.put("acct_exchange_type", "10");
        }
        CommonParamUtils.paramAddBDInfo(params);
        return params;
    }

    public final boolean isUserInfoValid(UserInfoModel model) {
        return model != null && !TextUtils.isEmpty(model.uid)
                && !TextUtils.isEmpty(model.access_key);
    }
}
