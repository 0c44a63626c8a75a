package com.calvalio.webcontainer.jsbridge;

import android.content.Context;

/**
 * Calls a static native method by class and method name for the page.
 */
public interface JSBridgeReflectMethodHandler {

    void handlerReflectMethod(Context context, String methodName, String className, String[] jsParamKeys, JSCallBackFunction function);
}
