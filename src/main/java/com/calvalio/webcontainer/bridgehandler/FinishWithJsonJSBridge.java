/*
 * Forwards the page's raw data string, unparsed, to an OnBridgeCallback supplied at construction.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;

public class FinishWithJsonJSBridge extends JSBridgeHandler {
    public static final String FINISH_WITH_JSON = "finishWithJson";
    public OnBridgeCallback callback;

    public FinishWithJsonJSBridge(OnBridgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction jsCallBackFunction) {
        // Nothing is sent through jsCallBackFunction, so the page's callback is never invoked
        // here; with a null callback the call does nothing.
        if (null != callback) {
            callback.onCallBack(data);
        }
    }
}
