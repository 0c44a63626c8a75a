package com.calvalio.base.interfaces;

/**
 * Result of a task that runs in steps: onStart, then onSuccess or onFailure, then onFinish.
 */
public interface Callback<T> {
    void onStart();

    void onSuccess(T result);

    void onFailure(String message);

    void onFinish();
}
