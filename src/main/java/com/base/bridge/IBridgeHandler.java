package com.base.bridge;

import android.content.Context;

/**
 * A native module a page calls by method name.
 */
public interface IBridgeHandler {

    void invokeMethod(Context context, String methodName, String param, BridgeCallback function);

    /**
     * Receives the InvocationResultBean JSON that answers the page.
     */
    interface BridgeCallback {
        void onResult(String result);
    }
}
