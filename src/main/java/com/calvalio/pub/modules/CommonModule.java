/*
 * Lets a bridge caller ask whether a named native module is registered and exposes a given method.
 * It answers false for a null request, an empty module name, an unknown module, or a module that
 * is not a BaseBridgeHandler.
 */
package com.calvalio.pub.modules;

import android.text.TextUtils;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.NativeBridgeManager;
import com.base.bridge.annotations.GscModule;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;

@GscModule(name = CommonModule.NAME)
public class CommonModule extends BaseBridgeHandler {

    public static final String NAME = "GscCommonModule";

    public static class CheckRequest {
        public String moduleName;
        public String methodName;
    }

    public boolean checkBridge(CheckRequest request) {
        if (request != null && !TextUtils.isEmpty(request.moduleName)) {
            JSBridgeHandler module = NativeBridgeManager.getNativeModule(request.moduleName);
            if (module == null) {
                return false;
            }
            if (module instanceof BaseBridgeHandler) {
                // The method lookup is left to the handler, and methodName is not checked here, so
                // a null or empty name is passed on as it is.
                return ((BaseBridgeHandler) module).hasMethod(request.methodName);
            }
            return false;
        } else {
            return false;
        }
    }
}
