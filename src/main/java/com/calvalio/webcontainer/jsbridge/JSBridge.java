/*
 * Holds one shared, thread-safe map from handler name to handler. BridgeTiny consults it after a
 * view's local handlers and before the native modules.
 */
package com.calvalio.webcontainer.jsbridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide handler table every bridge web view answers from, after its own local handlers.
 */
public class JSBridge {

    public static final JSBridge INSTANCE = new JSBridge();

    /**
     * ConcurrentHashMap rejects null keys and values, hence the null checks in each method.
     */
    private final Map<String, JSBridgeHandler> messageHandlers = new ConcurrentHashMap<>();

    private boolean DEBUG = false;

    /**
     * Registering a second handler under the same name replaces the first.
     */
    public void registerHandler(String handlerName, JSBridgeHandler handler) {
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void unregisterHandler(String handlerName) {
        if (handlerName != null) {
            messageHandlers.remove(handlerName);
        }
    }

    public void unregisterHandlerAll() {
        messageHandlers.clear();
    }

    public JSBridgeHandler getHandler(String handlerName) {
        return handlerName == null ? null : messageHandlers.get(handlerName);
    }

    public boolean getDEBUG() {
        return DEBUG;
    }

    public void setDEBUG(boolean debug) {
        DEBUG = debug;
    }
}
