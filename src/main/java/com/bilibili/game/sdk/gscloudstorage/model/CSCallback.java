package com.bilibili.game.sdk.gscloudstorage.model;

/**
 * Steps of a cloud-storage call: onStart, then one of onSuccess / onFailure (server code and
 * message) / onError (transport), then onFinish.
 */
public interface CSCallback<T> {
    void onStart();

    void onSuccess(T result);

    void onError(Throwable e);

    void onFailure(String errorCode, String errorMessage);

    void onFinish();
}
