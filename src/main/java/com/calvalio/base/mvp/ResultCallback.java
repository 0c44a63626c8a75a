package com.calvalio.base.mvp;

/**
 * Result of a model request: one onSuccess or onFailure, then onComplete.
 */
public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFailure(String msg, int errorCode);

    void onComplete();
}
