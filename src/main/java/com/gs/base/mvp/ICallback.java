package com.gs.base.mvp;

/**
 * Result of a cloud-storage call: one onSuccess or onFailure, then onComplete.
 */
public interface ICallback<T> {

    void onSuccess(T data);

    void onFailure(String errorMsg, String errorCode);

    void onComplete();
}
