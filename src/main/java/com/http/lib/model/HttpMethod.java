/*
 * Names the two HTTP verbs requests can use; getMethod and toString both return the verb text,
 * such as "POST" for POST.
 */
package com.http.lib.model;

import com.base.autopathbase.ChangeQuickRedirect;

/**
 * Http Method.
 */
public enum HttpMethod {

    GET("GET"),
    POST("POST");
    public static ChangeQuickRedirect changeQuickRedirect;
    public final String methodName;

    HttpMethod(String methodName) {
        this.methodName = methodName;
    }

    public String getMethod() {
        return methodName;
    }

    @Override
    public String toString() {
        return methodName;
    }
}
