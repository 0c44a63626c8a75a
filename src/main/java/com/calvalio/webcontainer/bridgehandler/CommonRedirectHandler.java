/*
 * Turns a JSON payload from the page into a RedirectModel and hands it to RedirectManager. The
 * reply comes back asynchronously: status "0" when the redirect succeeds, or status "1" with
 * "errorCode-msg" when it fails.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;

import com.base.redirect.RedirectModel;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import com.google.gson.Gson;

import plugin.cache.RedirectCallback;
import plugin.cache.RedirectManager;

public class CommonRedirectHandler extends JSBridgeHandler {

    @Override
    public void handler(Context context, String data, JSCallBackFunction jsCallBackFunction) {
        // Null or empty data is rejected before parsing, with an "illegal params" reply.
        if (TextUtils.isEmpty(data)) {
            jsCallBackFunction.onCallBack("{\"status\":\"1\",\"msg\":\"illegal params\"}");
            return;
        }
        // Gson maps the payload fields onto RedirectModel; the page is answered only from
        // whichever RedirectCallback method the manager invokes.
        RedirectManager.getInstance().redirect(context, new Gson().fromJson(data, RedirectModel.class), new RedirectCallback() {
            @Override
            public void onSuccess(boolean reportRisk, RedirectModel redirectModel) {
                // reportRisk and the returned model are ignored; only the fact of success is
                // reported.
                jsCallBackFunction.onCallBack("{\"status\":\"0\",\"msg\":\"success\"}");
            }

            @Override
            public void redirectFailure(String errorCode, String msg) {
                // For example, errorCode "E1" and msg "timeout" give the msg "E1-timeout".
                jsCallBackFunction.onCallBack("{\"status\":\"1\",\"msg\":\"" + errorCode + "-" + msg + "\"}");
            }
        });

    }
}
