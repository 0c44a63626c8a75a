/*
 * Shows the page's text as a toast and answers the page with a status JSON: "0" on success, "1"
 * when no text was found.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import org.json.JSONObject;

/**
 * Shows the page's text as a toast: data is {"msg":"..."} or the plain text.
 */
public class ToastBridgeHandler extends JSBridgeHandler {
    public static final String TAG = "ToastBridgeHandler";

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        String msg = data;
        // Non-JSON data throws here, so msg keeps the raw text. JSON without "msg" gives "", so
        // {"x":1} is refused. Null data throws too and leaves msg null.
        try {
            msg = new JSONObject(data).optString("msg");
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(msg)) {
            function.onCallBack("{\"status\":\"1\",\"msg\":\"illegal params\"}");
            return;
        }
        ToastUtils.showToast(context, msg, 0);
        function.onCallBack("{\"status\":\"0\",\"msg\":\"success\"}");
    }
}
