package com.calvalio.cobbler.http;

import com.http.lib.BackendInterceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Cobbler's HTTP client: one blocking GET for the patch config (Cobbler runs it on its pool).
 */
public class HttpClientUtils {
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

    public static RequestBuilder doRequest(String url) {
        return new RequestBuilder(url);
    }

    public static class RequestBuilder {
        private final String url;
        private final Map<String, String> headers = new HashMap<>();

        RequestBuilder(String url) {
            this.url = url;
        }

        public RequestBuilder setHeaders(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        /**
         * The body of a 2xx answer; anything else throws IOException.
         */
        public String execute() throws IOException {
            HttpClientUtils utils = getInstance();
            utils.init();
            Request.Builder builder;
            try {
                builder = new Request.Builder().url(url);
            } catch (IllegalArgumentException e) {
                throw new IOException("bad url: " + url, e);
            }
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
            try (Response response = utils.client.newCall(builder.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                return response.body() == null ? "" : response.body().string();
            }
        }
    }
}
