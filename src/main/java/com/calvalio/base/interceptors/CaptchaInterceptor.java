package com.calvalio.base.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Place of the captcha check in the chain. The screens ask for the captcha themselves
 * (CaptchaActivity) and no answer code in the project asks for one, so requests pass unchanged.
 */
public class CaptchaInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
