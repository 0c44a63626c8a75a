package com.base.trackingdata.http;

/**
 * Result of a tracking request; called on the HTTP client's thread.
 */
public interface StringCallback {
    void onSuccess(String response);

    void onError(Exception exception);
}
