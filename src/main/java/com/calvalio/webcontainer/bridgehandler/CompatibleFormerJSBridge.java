/*
 * Exposes JavascriptInterface methods to page JavaScript for older call names. Both methods follow
 * one finish path: clear the agreement state, pass the JSON to the "cb_web" callback, tell the
 * container to finish, then call onConfirm.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.facade.annotation.Autowired;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.utils.TagUtils;

public class CompatibleFormerJSBridge {

    public BridgeResultCallback callback;

    /**
     * Filled by the router injector, not by the constructor, so injection must happen before
     * finishWithJson runs.
     */
    @Autowired
    public RouteProcessService containerService;

    public CompatibleFormerJSBridge(BridgeResultCallback callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void finishWithJson(String json) {
        TagUtils.clearAgreementState();
        Bundle bundle = new Bundle();
        // The raw JSON reaches the "cb_web" callback under the key "bundle_web_value".
        bundle.putString("bundle_web_value", json);
        CallbackManager.getInstance().getCallback().callback("cb_web", bundle);
        containerService.notifyFinish();
        if (null != callback) {
            callback.onConfirm();
        }

    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void goBackNativeWithJson(String json) {
        // Alias that behaves exactly like finishWithJson.
        finishWithJson(json);
    }

}
