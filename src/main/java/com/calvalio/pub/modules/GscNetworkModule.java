/*
 * Lets bridge callers send GET or POST requests through the shared HTTP client, built from a host
 * list, a path, and optional headers and params. Both methods set up the request, run it
 * asynchronously, and turn the outcome into an InvocationResultBean string. A body whose code is 0
 * is returned whole, a nonzero code passes on that code and message, and an unparseable body gives
 * code 1 "Invalid response". A transport error passes on its error code, or 1 when that code is
 * not positive.
 */
package com.calvalio.pub.modules;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.IBridgeHandler;
import com.base.bridge.InvocationResultBean;
import com.base.bridge.annotations.GscModule;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.request.Request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

@GscModule(name = GscNetworkModule.NAME)
public class GscNetworkModule extends BaseBridgeHandler {

    public static final String NAME = "GscNetworkModule";

    /**
     * Mirrors the JSON sent from the bridge side, where the key "host" holds a list of hosts.
     */
    public static class RequestBean {
        @SerializedName("host")
        public List<String> hosts;
        @SerializedName("path")
        public String path;
        @SerializedName("params")
        public Map<String, String> params;
        @SerializedName("headers")
        public Map<String, String> headers;
    }

    /**
     * Only code and message are read from the response, but the full raw body is what gets
     * returned on success.
     */
    public static class ApiResult {
        @SerializedName("code")
        public int code;
        @SerializedName("message")
        public String message;
    }

    public void doGet(RequestBean bean, IBridgeHandler.BridgeCallback callback) {
        Request request = HttpClientUtils.doGet(bean.hosts);
        request.setRequestPath(bean.path);
        // Headers and params are both optional, and each entry is copied onto the request one at a
        // time.
        if (bean.headers != null) {
            for (Map.Entry<String, String> entry : bean.headers.entrySet()) {
                request.setHeaders(entry.getKey(), entry.getValue());
            }
        }
        if (bean.params != null) {
            for (Map.Entry<String, String> entry : bean.params.entrySet()) {
                request.setParams(entry.getKey(), entry.getValue());
            }
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(okhttp3.Request request, String result) {
                super.onSuccess(request, result);
                if (callback != null) {
                    ApiResult apiResult = null;
                    try {
                        // Gson returns null for an empty body and throws on malformed JSON, and
                        // both cases end as the "Invalid response" result.
                        apiResult = new Gson().fromJson(result, ApiResult.class);
                    } catch (Exception ignored) {
                    }
                    if (apiResult == null) {
                        callback.onResult(new InvocationResultBean(1, "Invalid response").toString());
                    } else if (apiResult.code == 0) {
                        callback.onResult(new InvocationResultBean(result).toString());
                    } else {
                        callback.onResult(new InvocationResultBean(apiResult.code, apiResult.message).toString());
                    }
                }
            }

            @Override
            public void onError(okhttp3.Request request, HttpException e) {
                super.onError(request, e);
                if (callback != null) {
                    // For example, error code 404 is passed on as it is, while 0 or a negative
                    // code becomes 1, so the caller never receives the success code.
                    callback.onResult(new InvocationResultBean(e.getErrorCode() > 0 ? e.getErrorCode() : 1, e.getMessage()).toString());
                }
            }
        });
    }

    /**
     * Works the same as doGet apart from building the request with HttpClientUtils.doPost, so any
     * change to the result handling has to be made in both methods.
     */
    public void doPost(RequestBean bean, IBridgeHandler.BridgeCallback callback) {
        Request request = HttpClientUtils.doPost(bean.hosts);
        request.setRequestPath(bean.path);
        if (bean.headers != null) {
            for (Map.Entry<String, String> entry : bean.headers.entrySet()) {
                request.setHeaders(entry.getKey(), entry.getValue());
            }
        }
        if (bean.params != null) {
            for (Map.Entry<String, String> entry : bean.params.entrySet()) {
                request.setParams(entry.getKey(), entry.getValue());
            }
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(okhttp3.Request request, String result) {
                super.onSuccess(request, result);
                if (callback != null) {
                    ApiResult apiResult = null;
                    try {
                        apiResult = new Gson().fromJson(result, ApiResult.class);
                    } catch (Exception ignored) {
                    }
                    if (apiResult == null) {
                        callback.onResult(new InvocationResultBean(1, "Invalid response").toString());
                    } else if (apiResult.code == 0) {
                        callback.onResult(new InvocationResultBean(result).toString());
                    } else {
                        callback.onResult(new InvocationResultBean(apiResult.code, apiResult.message).toString());
                    }
                }
            }

            @Override
            public void onError(okhttp3.Request request, HttpException e) {
                super.onError(request, e);
                if (callback != null) {
                    callback.onResult(new InvocationResultBean(e.getErrorCode() > 0 ? e.getErrorCode() : 1, e.getMessage()).toString());
                }
            }
        });
    }

}
