package com.base.trackingdata.api;

import com.base.trackingdata.http.HttpClientUtils;
import com.base.trackingdata.http.StringCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The collector's two calls: the remote config and the log upload.
 */
public class TrackApi {

    public static void getConfig(String url, String gameId, String productId, String buvid, String uid,
                                 String deviceSn, String udid, String timestamp, StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("product_id", productId);
        params.put("buvid", buvid);
        params.put("uid", uid);
        params.put("device_sn", deviceSn);
        params.put("udid", udid);
        params.put("ts", timestamp);
        HttpClientUtils.getInstance().get(url, params, callback);
    }

    public static void reportInfo(String url, String appId, String topicId, String sign, String json,
                                  StringCallback callback) {
        reportInfo(url, appId, topicId, sign, json, 0, callback);
    }

    /**
     * Posts one batch; the log app, topic and body sign travel as headers.
     *
     * @param timeout seconds, 0 for the client's default
     */
    public static void reportInfo(String url, String appId, String topicId, String sign, String json,
                                  int timeout, StringCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("appid", appId);
        headers.put("topic", topicId);
        headers.put("sign", sign);
        HttpClientUtils.getInstance().postJson(url, headers, json, timeout, callback);
    }
}
