package com.obratix.android.callbacklistener;

/**
 * Result of a pay call, keyed by the order (or product) id.
 */
public interface OrderCallbackListener {

    void onSuccess(String orderId, String msg);

    void onFailed(String orderId, ObraTixError error);

    void onError(String orderId, ObraTixError error);
}
