package com.calvalio.base.interceptors;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Gives each request a serial number (header "x-gsc-serial") so that its logs can be matched.
 */
public class WaterInterceptors implements Interceptor {
    private static final AtomicLong SERIAL = new AtomicLong();

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("x-gsc-serial", System.currentTimeMillis() + "-" + SERIAL.incrementAndGet())
                .build());
    }
}
