package com.base.trackingdata.http;

import com.http.lib.BackendInterceptor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The tracking SDK's own HTTP client (kept apart from the SDK's main client, whose interceptors
 * would sign and retry every log upload).
 */
public class HttpClientUtils {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static HttpClientUtils instance;
    private OkHttpClient client;

    public static synchronized HttpClientUtils getInstance() {
        if (instance == null) {
            instance = new HttpClientUtils();
        }
        return instance;
    }

    public synchronized void init() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(new BackendInterceptor())
                    .build();
        }
    }

    private OkHttpClient client(int timeoutSeconds) {
        init();
        if (timeoutSeconds > 0) {
            return client.newBuilder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
        }
        return client;
    }

    public void get(String url, Map<String, String> params, StringCallback callback) {
        try {
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            enqueue(client(0), new Request.Builder().url(builder.build()).get().build(), callback);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public void postJson(String url, Map<String, String> headers, String json, int timeoutSeconds,
                         StringCallback callback) {
        try {
            Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(json, JSON_TYPE));
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            enqueue(client(timeoutSeconds), builder.build(), callback);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * Only a 2xx answer counts as success.
     */
    private void enqueue(OkHttpClient c, Request request, StringCallback cb) {
        final StringCallback callback = cb != null ? cb : new StringCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(Exception exception) {
            }
        };
        c.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        callback.onSuccess(body);
                    } else {
                        callback.onError(new IOException("HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    callback.onError(e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
