/*
 * Refuses, before anything is sent, each request whose encoded path equals one of SdkConfig's
 * limited paths, by throwing an IOException that the caller sees as a failed request.
 */
package com.calvalio.base.interceptors;

import com.calvalio.base.SdkConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stops, before sending, the requests whose path the CDN switch config limits
 * (android_limit_request).
 */
public class PreInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        String path = chain.request().url().encodedPath();
        for (String limited : SdkConfig.getInstance().androidLimitRequests) {
            // Exact match only: "/a" blocks "/a" but not "/a/b".
            if (path.equals(limited)) {
                throw new IOException("request limited: " + path);
            }
        }
        return chain.proceed(chain.request());
    }
}
