/*
 * Times each request and reports it as a custom event through BaseSDKConnectManager when the call
 * throws or the answer's status is 500 or more. The report carries the URL, a reason and the
 * elapsed milliseconds. Answers below 500 pass through unreported, and a thrown exception is
 * rethrown after it is reported, so the caller still sees it.
 */
package com.calvalio.base.interceptors;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.calvalio.base.SdkConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Reports requests that fail or answer a server error; with the https switch
 * (android_https_error_intercept_switch) on, TLS failures are reported as such.
 */
public class NetworkMonitorInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        long start = System.currentTimeMillis();
        // The reported URL is built from scheme, host and encoded path only, which leaves the
        // query string out.
        String url = chain.request().url().scheme() + "://" + chain.request().url().host() + chain.request().url().encodedPath();
        try {
            Response response = chain.proceed(chain.request());
            if (response.code() >= 500) {
                report("http_error", url, String.valueOf(response.code()), start);
            }
            return response;
        } catch (IOException e) {
            boolean ssl = e instanceof SSLException && SdkConfig.getInstance().isHttpsErrorIntercept();
            // String.valueOf turns a null exception message into the text "null", so the map never
            // holds null.
            report(ssl ? "https_error" : "network_error", url, String.valueOf(e.getMessage()), start);
            throw e;
        }
    }

    private void report(String event, String url, String reason, long start) {
        Map<String, String> fields = new HashMap<>();
        fields.put("url", url);
        fields.put("reason", reason);
        fields.put("duration", String.valueOf(System.currentTimeMillis() - start));
        try {
            // Any Throwable from reporting is swallowed, so a monitoring failure cannot replace
            // the request's own response or exception.
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "network_monitor", event, "", "1", fields);
        } catch (Throwable ignored) {
        }
    }
}
