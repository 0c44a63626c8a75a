/*
 * Keeps one process-wide registry that maps a module name to a JS bridge handler, plus a shared
 * Gson that is created on first use and that BaseBridgeHandler uses to turn JSON arguments into
 * objects. Reflection-dispatched handlers must be registered through the BaseBridgeHandler
 * overload, which reads the name from the GscModule annotation and keeps the first handler
 * registered under that name. Other handlers are registered under an explicit name and replace any
 * earlier entry.
 */
package com.base.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.base.bridge.annotations.GscModule;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class NativeBridgeManager {
    public static final String TAG = "NativeBridgeManager";
    public static Gson mJson;
    public static Map<String, JSBridgeHandler> nativeModuleMap = new HashMap<>();

    /**
     * Creates a default Gson the first time it is needed unless setJson supplied one; after
     * setJson(null), the next call creates a fresh default.
     */
    public static Gson getJson() {
        if (mJson == null) {
            mJson = new Gson();
        }
        return mJson;
    }

    public static void setJson(Gson json) {
        mJson = json;
    }


    /**
     * putAll replaces existing entries that share a name and skips the IBridgeHandler check; a
     * null map is ignored.
     */
    public static void registerAllNativeModule(Map<String, JSBridgeHandler> nativeModuleMap) {
        if (nativeModuleMap == null) {
            return;
        }

        NativeBridgeManager.nativeModuleMap.putAll(nativeModuleMap);
    }

    public static JSBridgeHandler getNativeModule(String name) {
        return nativeModuleMap.get(name);
    }

    public static void registerNativeModule(String name, JSBridgeHandler handler) {
        // IBridgeHandler instances are refused here so that their name always comes from the
        // annotation.
        if (handler instanceof IBridgeHandler) {
            throw new IllegalArgumentException("请使用registerNativeModule(BaseBridgeHandler)函数进行注册");
        }

        nativeModuleMap.put(name, handler);
    }

    public static void registerNativeModule(BaseBridgeHandler handler) {
        Class<? extends BaseBridgeHandler> clazz = handler.getClass();
        GscModule module = clazz.getAnnotation(GscModule.class);
        if (module == null) {
            throw new IllegalArgumentException("not find annotation GscModule");
        }

        String name = module.name();
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Annotation GscModule not name");
        }

        // A duplicate name is logged and the handler registered first stays in place.
        if (nativeModuleMap.containsKey(name)) {
            Log.e(TAG, String.format("module %s has  been registered", name));
            return;
        }

        nativeModuleMap.put(name, handler);
    }
}
