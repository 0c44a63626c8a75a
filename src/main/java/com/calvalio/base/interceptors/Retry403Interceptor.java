/*
 * When the first answer is 403, sends the same request once more and returns the second answer,
 * whatever its code.
 */
package com.calvalio.base.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * A request refused with HTTP 403 is sent once more.
 */
public class Retry403Interceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() == 403) {
            // The first response is closed before the retry so that its connection is released.
            response.close();
            response = chain.proceed(chain.request());
        }
        return response;
    }
}
