package com.obratix.android.callbacklistener;

/**
 * Result of the SDK init.
 */
public interface InitCallbackListener {

    void onSuccess();

    void onFailed();
}
