package com.calvalio.base.interceptors;

import com.calvalio.base.SdkConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * With the retry switch on (android_http_retry_switch 1), a request that fails on the network
 * is sent once more.
 */
public class RetryInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException e) {
            if (SdkConfig.getInstance().getAndroidHttpRetrySwitch() != 1 || chain.call().isCanceled()) {
                throw e;
            }
            return chain.proceed(chain.request());
        }
    }
}
