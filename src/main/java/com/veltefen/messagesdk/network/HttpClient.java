/*
 * Sends JSON POST requests to the message server through one shared OkHttp client with 10-second
 * connect and read timeouts and a BackendInterceptor. Each answer is reported later to a listener
 * rather than returned.
 */
package com.veltefen.messagesdk.network;

import com.http.lib.BackendInterceptor;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON to the message server; the answer arrives on the network thread.
 */
public class HttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final HttpClient INSTANCE = new HttpClient();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(new BackendInterceptor())
            .build();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once; the listener is called later on an OkHttp thread, so a listener that
     * touches views must switch to the main thread itself.
     */
    public void postJson(String url, JSONObject body, final HttpResultListener listener) {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(body.toString(), JSON)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures and timeouts end here, and the message passed on may be
                // null.
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response on every path, which frees the
                // connection.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // Any status outside 200 to 299 is reported as text such as "http 500",
                        // and the body is not read.
                        listener.onError("http " + r.code());
                        return;
                    }
                    // A missing body gives null, not an empty string.
                    listener.onResult(r.body() == null ? null : r.body().string());
                }
            }
        });
    }
}
