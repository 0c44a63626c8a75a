package com.http.lib.callback;

import com.http.lib.exception.HttpException;

import okhttp3.Request;

/**
 * Hands the body on as a String. Callers override either the request forms or the short forms
 * onSuccess(String) / onError(Exception), which the request forms call.
 */
public class StringCallback extends Callback<Object> {

    @Override
    public String convertResponse(String body) {
        return body;
    }

    /**
     * The body is always a String here.
     */
    @Override
    public void onSuccess(Request request, Object obj) {
        onSuccess(request, (String) obj);
    }

    public void onSuccess(Request request, String response) {
        onSuccess(response);
    }

    @Override
    public void onError(Request request, HttpException e) {
        onError(e);
    }

    public void onSuccess(String response) {
    }

    public void onError(Exception exception) {
    }
}
