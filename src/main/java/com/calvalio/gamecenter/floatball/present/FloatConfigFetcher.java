/*
 * Fetches the float-ball configuration by sending one request through GameFloatConfigModel. It
 * passes the raw response string, or any failure, to the caller's callback. It does no parsing.
 */
package com.calvalio.gamecenter.floatball.present;

import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.gamecenter.floatball.model.GameFloatConfigModel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 悬浮球配置获取器
 * 只负责联网请求配置数据和回调处理
 */
public class FloatConfigFetcher {

    /**
     * 获取悬浮球配置
     * 
     * @param truck 作为 hardware_accelerated 参数上报
     * @param callback 获取配置后的回调
     */
    public static void fetchConfig(int truck, final ResultCallback<String> callback) {
        String accessToken = UpDataModel.getAccess_key();
        Map<String, Object> params = new HashMap<>();
		params.put("req_method", "/sdk_game/float/config");
		// A fresh random request_id is made on every call, so retries are not grouped under one
		// id.
		params.put("request_id", UUID.randomUUID().toString());
        params.put("need_origin", "1");
		params.put("access_token", accessToken);
		// The int is boxed into the Object map unchanged, for example 1 goes out as 1.
		params.put("hardware_accelerated", truck);
		new GameFloatConfigModel().execute(params, new ResultCallback<String>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(String hello) {
                handleSuccess(hello, callback);
            }

            @Override
            public void onFailure(String msg, int code) {
                // Message and code pass through unchanged.
                callback.onFailure(msg, code);
            }
        });
    }



    /**
     * 处理配置请求成功
     */
    private static void handleSuccess(String configResp, ResultCallback<String> callback) {
        // A null body is reported through onFailure so the caller always gets a callback.
        if (configResp == null) {
            callback.onFailure("empty config response", -1);
            return;
        }
        
        // 只负责回调，不处理解析逻辑
        callback.onSuccess(configResp);
    }
}
