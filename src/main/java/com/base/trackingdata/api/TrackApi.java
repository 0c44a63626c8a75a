/*
 * Wraps the tracking collector's two HTTP calls. One is a GET that sends the identity fields as
 * query parameters to fetch the remote config. The other is a POST of a JSON batch, with the log
 * app id, topic and signature sent as headers. Both pass the response to the caller's
 * StringCallback.
 */
package com.base.trackingdata.api;

import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The collector's two calls: the remote config and the log upload.
 */
public class TrackApi {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Each argument becomes one query parameter under a snake_case key; ts takes the timestamp
     * string as given.
     */
    public static void getConfig(String url, String gameId, String productId, String buvid, String uid,
                                 String deviceSn, String udid, String timestamp, StringCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("product_id", productId);
        params.put("buvid", buvid);
        params.put("uid", uid);
        params.put("device_sn", deviceSn);
        params.put("udid", udid);
        params.put("ts", timestamp);
        HttpClientUtils.doGet(url).setParams(params).execute(callback);
    }

    public static void reportInfo(String url, String appId, String topicId, String sign, String json,
                                  StringCallback callback) {
        // Passes a timeout of 0, which leaves the client's default in place.
        reportInfo(url, appId, topicId, sign, json, 0, callback);
    }

    /**
     * Posts one batch as JSON; the log app, topic and body sign travel as headers.
     *
     * @param timeout seconds, 0 for the client's default
     */
    public static void reportInfo(String url, String appId, String topicId, String sign, String json,
                                  int timeout, StringCallback callback) {
        // A null json is sent as an empty string, so RequestBody.create always gets non-null
        // content.
        HttpClientUtils.doPost(url)
                .setHeaders("appid", appId)
                .setHeaders("topic", topicId)
                .setHeaders("sign", sign)
                .setRequestBody(RequestBody.create(json == null ? "" : json, JSON_TYPE))
                .setTimeout(timeout)
                .execute(callback);
    }
}
