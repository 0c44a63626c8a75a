/*
 * Answers the page's confirm request with a fixed status "0" "container closed" reply, then calls
 * onConfirm on the optional listener.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.util.Log;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

public class ConfirmBridgeHandler extends JSBridgeHandler {
    public String TAG = "ContainerCloseBridgeHandler";
    /**
     * Null when built with the no-argument constructor; the handler then only replies.
     */
    public BridgeResultCallback callback;

    public ConfirmBridgeHandler() {
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction jsCallBackFunction) {
        Log.d(TAG, "data->" + data + ",Thread is " + Thread.currentThread().getName());
        // The reply is sent before onConfirm, so the page hears back before native code acts on
        // the confirmation.
        jsCallBackFunction.onCallBack("{\"status\":\"0\",\"msg\":\"container closed\"}");
        if (null != callback) {
            callback.onConfirm();
        }
    }

    public ConfirmBridgeHandler(BridgeResultCallback callback) {
        this.callback = callback;
    }
}
