package com.veltefen.messagesdk.network;

/**
 * Result of a message-server request: the answer text, or an error.
 */
public interface HttpResultListener {
    void onError(String info);

    void onResult(String result);
}
