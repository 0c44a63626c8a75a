package com.calvalio.common_interface.interfaces;

import android.text.TextUtils;

import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.interfaces.In2Callback;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.config.interfaces.ConfigPresenter;
import com.http.lib.callback.StringCallback;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The session requests a game's calls send (activate, zone, role, heartbeat, order resume, ...),
 * signed in as the current user.
 */
public class CommonPresenter {

    /**
     * Before a payment: the switches in effect are the last CDN config stored.
     */
    public static void prepare() {
        ConfigPresenter.loadCdnConfig(false, null);
    }

    /**
     * Parameters of the current user (uid, access_key); empty when nobody is signed in.
     */
    public static Map<String, Object> userParams() {
        Map<String, Object> params = new HashMap<>();
        UserInfoModel user = UserInfoUtils.isLogin();
        if (user != null) {
            params.put("uid", user.uid);
            params.put("access_key", user.access_key);
        }
        return params;
    }

    /**
     * Posts to the API hosts; an answer with code "0" reaches onSuccess as it came, any other
     * answer onFailed as a CallBackModel (its code, the message for the player), a failed request
     * onFailed with code 2001; then onComplete.
     */
    public static void post(String path, Map<String, Object> params, final In2Callback callback) {
        CommonInterface.requestPost(params, GSCBaseConfig.getInstance().getServerUrls(), path, new StringCallback() {
            @Override
            public void onSuccess(String json) {
                if (callback == null) {
                    return;
                }
                BaseResModel model = null;
                try {
                    model = new Gson().fromJson(json, BaseResModel.class);
                } catch (Throwable ignored) {
                }
                if (model != null && TextUtils.equals("0", model.code)) {
                    callback.onSuccess(json);
                } else if (model == null) {
                    callback.onFailed(failure("2001", "服务器返回数据异常"));
                } else {
                    callback.onFailed(failure(model.code, TextUtils.isEmpty(model.custom_message) ? model.message : model.custom_message));
                }
            }

            @Override
            public void onError(Exception exception) {
                if (callback != null) {
                    callback.onFailed(failure("2001", "网络异常"));
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    static String failure(String code, String msg) {
        return new Gson().toJson(new CallBackModel(code, msg, ""));
    }
}
