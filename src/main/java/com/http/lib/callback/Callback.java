package com.http.lib.callback;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.List;

import okhttp3.Request;

/**
 * Result of a com.http.lib request. onStart runs when the request is sent; the others run on the
 * main thread: switchLines when hosts failed, then onSuccess or onError, then onFinish.
 */
public abstract class Callback<T> {

    /**
     * Turns the body of a 2xx answer into the result; called on the network thread, and a thrown
     * exception ends in onError.
     */
    public abstract T convertResponse(String body) throws Exception;

    public void onStart() {
    }

    public void onSuccess(Request request, T t) {
    }

    public void onError(Request request, HttpException e) {
    }

    public void onFinish() {
    }

    /**
     * The hosts that failed, in order; SWITCHED when a later host answered, ALL_FAILED otherwise.
     */
    public void switchLines(List<String> failedLines, SwitchState switchState) {
    }
}
