package com.http.lib;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The setting "gsc.backend" (a system property, off by default), e.g. http://127.0.0.1:8080:
 * when set, every request is sent to that scheme, host and port instead of the host the code
 * names, keeping path and query; the named host travels in the header X-Original-Host.
 */
public class BackendInterceptor implements Interceptor {

    public static final String PROPERTY = "gsc.backend";

    /**
     * The backend the setting names, or null when it is off.
     */
    public static HttpUrl backend() {
        String value = System.getProperty(PROPERTY);
        return value == null || value.trim().isEmpty() ? null : HttpUrl.parse(value.trim());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl backend = backend();
        if (backend == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(backend.scheme())
                .host(backend.host())
                .port(backend.port())
                .build();
        return chain.proceed(request.newBuilder()
                .url(url)
                .header("X-Original-Host", request.url().host())
                .build());
    }
}
