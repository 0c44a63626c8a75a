package com.calvalio.base.interfaces;

/**
 * Result of a request: onSuccess or onFailed, then onComplete.
 */
public interface In2Callback {
    void onSuccess(String data);

    void onFailed(String msg);

    void onComplete();
}
