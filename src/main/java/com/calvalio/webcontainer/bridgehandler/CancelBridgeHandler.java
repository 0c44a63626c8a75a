/*
 * Answers a web page's cancel request with a fixed status "0" cancel reply, then tells the
 * optional native listener through onCancel.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.util.Log;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * Web侧点击取消数据回传
 */
public class CancelBridgeHandler extends JSBridgeHandler {

    public static final String TAG = "RefuseBridgeHandler";

    /**
     * Stays null with the no-argument constructor, in which case the handler only replies to the
     * page.
     */
    public BridgeResultCallback callback;

    public CancelBridgeHandler() {
    }

    public CancelBridgeHandler(BridgeResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction jsCallBackFunction) {
        Log.d(TAG, "data->" + data + ",Thread is " + Thread.currentThread().getName());
        // The page gets its reply before onCancel runs, so it hears back before native code reacts
        // to the cancel.
        jsCallBackFunction.onCallBack("{\"status\":\"0\",\"msg\":\"cancel\"}");
        if (null != callback) {
            callback.onCancel();
        }
    }
}
