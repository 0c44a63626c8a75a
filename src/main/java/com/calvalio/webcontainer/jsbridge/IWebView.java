package com.calvalio.webcontainer.jsbridge;

import java.util.Map;

/**
 * What the transport needs from the web view it serves.
 */
public interface IWebView {

    void addHandlerLocal(String handlerName, JSBridgeHandler handler);

    void evaluateJavascript(String script, Object resultCallback);

    void callHandler(String handlerName, Object data, OnBridgeCallback callback);

    Map<String, JSBridgeHandler> getLocalMessageHandlers();
}
