package com.calvalio.pub;

/**
 * Answer of an SDK call as text: onSuccess with the data, onFailed with the server's answer or a
 * message.
 */
public interface Callback {
    void onSuccess(String data);

    void onFailed(String data);
}
