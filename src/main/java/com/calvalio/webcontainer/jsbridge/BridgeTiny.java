package com.calvalio.webcontainer.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.base.bridge.IBridgeHandler;
import com.base.bridge.NativeBridgeManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The transport between a page and native code.
 * <p>
 * Page to native: {@code window.GscNativeBridge.postMessage(json)}, where json is either a call
 * {@code {"handlerName":"toast","data":{...},"callbackId":"cb_1"}} (a native module call adds
 * {@code "methodName"}), or the page's answer to a native call {@code {"responseId":"native_1","responseData":...}}.
 * <p>
 * Native to page: {@code window.GscJSBridge._handleMessageFromNative(text)}, text being the JSON of
 * an answer {@code {"responseId":"cb_1","responseData":"..."}} or of a call
 * {@code {"handlerName":...,"data":...,"callbackId":"native_1"}}.
 * <p>
 * A call is answered by the view's local handler of that name, else the global one in
 * {@link JSBridge}, else the native module in {@link NativeBridgeManager}.
 */
public class BridgeTiny {
    public static final String TAG = "BridgeTiny";
    public static final String JS_INTERFACE_NAME = "GscNativeBridge";
    public static final String JS_RECEIVE_FUNCTION = "window.GscJSBridge._handleMessageFromNative";

    public BridgeWebView webView;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Map<String, OnBridgeCallback> responseCallbacks = new HashMap<>();
    // Native calls made before the first page finished loading; null once it has.
    public List<String> startupMessages = new ArrayList<>();
    public long uniqueId = 0;

    public BridgeTiny(BridgeWebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
    }

    /**
     * Called by the page on WebView's JavaBridge thread; handled on the main thread.
     */
    @JavascriptInterface
    public void postMessage(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleMessage(message);
            }
        });
    }

    public void handleMessage(String message) {
        JSONObject msg;
        try {
            msg = new JSONObject(message);
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "illegal message: " + message);
            return;
        }
        String responseId = msg.optString("responseId");
        if (!TextUtils.isEmpty(responseId)) {
            OnBridgeCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(dataOf(msg, "responseData"));
            }
            return;
        }
        final String callbackId = msg.optString("callbackId");
        String handlerName = msg.optString("handlerName");
        String data = dataOf(msg, "data");
        final JSCallBackFunction function = new JSCallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                sendResponse(callbackId, answer);
            }
        };
        JSBridgeHandler handler = webView.getLocalMessageHandlers().get(handlerName);
        if (handler == null) {
            handler = JSBridge.INSTANCE.getHandler(handlerName);
        }
        if (handler == null) {
            handler = NativeBridgeManager.getNativeModule(handlerName);
        }
        if (handler == null) {
            function.onCallBack("{\"status\":\"1\",\"msg\":\"handler not found\"}");
            return;
        }
        try {
            if (handler instanceof IBridgeHandler) {
                ((IBridgeHandler) handler).invokeMethod(webView.getContext(), msg.optString("methodName"), data, new IBridgeHandler.BridgeCallback() {
                    @Override
                    public void onResult(String result) {
                        function.onCallBack(result);
                    }
                });
            } else {
                handler.handler(webView.getContext(), data, function);
            }
        } catch (Exception e) {
            Log.e(TAG, "handler " + handlerName + " failed", e);
        }
    }

    /**
     * The data of a message as text: a string stays as it is, JSON is passed as its text.
     */
    private static String dataOf(JSONObject msg, String key) {
        Object value = msg.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return value.toString();
    }

    public void sendResponse(String callbackId, String data) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("responseId", callbackId);
            response.put("responseData", data);
        } catch (JSONException ignored) {
        }
        dispatchToPage(response.toString());
    }

    public void callHandler(String handlerName, Object data, OnBridgeCallback callback) {
        JSONObject message = new JSONObject();
        String callbackId = "native_" + (++uniqueId);
        try {
            message.put("handlerName", handlerName);
            message.put("data", data == null ? null : data.toString());
            message.put("callbackId", callbackId);
        } catch (JSONException ignored) {
        }
        if (callback != null) {
            responseCallbacks.put(callbackId, callback);
        }
        if (startupMessages != null) {
            startupMessages.add(message.toString());
        } else {
            dispatchToPage(message.toString());
        }
    }

    /**
     * Sends the native calls queued while the first page loaded.
     */
    public void onPageFinished() {
        List<String> queued = startupMessages;
        startupMessages = null;
        if (queued != null) {
            for (String message : queued) {
                dispatchToPage(message);
            }
        }
    }

    private void dispatchToPage(String json) {
        final String script = "window.GscJSBridge&&" + JS_RECEIVE_FUNCTION + "(" + JSONObject.quote(json) + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }

    public void freeMemory() {
        responseCallbacks.clear();
        startupMessages = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
