/*
 * Navigates to a native Router path taken from the page's data or, when data is empty, from the
 * route given at construction. Double quotes are stripped before the Router builds the path. A
 * NavCallback then replies status "0" on arrival, or "1" when the route is lost.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;
import com.base.router.launcher.Router;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

public class NativeSchemeBridgeHandler extends JSBridgeHandler {

    public String TAG = "NativeSchemeBridgeHandler";

    public String route;

    public NativeSchemeBridgeHandler() {

    }

    public NativeSchemeBridgeHandler(String route) {
        this.route = route;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        // With neither data nor route, a "route error" toast is shown and no reply is sent to the
        // page.
        if (TextUtils.isEmpty(data) && TextUtils.isEmpty(route)) {
            ToastUtils.showToast(context, "route error", 0);
            return;
        } else if (TextUtils.isEmpty(data) && !TextUtils.isEmpty(route)) {
            // Non-empty data takes precedence over the constructor route.
            data = route;
        }
        // A quoted value such as "/a/b" becomes /a/b. Every double quote is removed, not only the
        // outer pair, and data without a leading quote is left as it is.
        if (data.startsWith("\"")) {
            data = data.replaceAll("\"", "");
        }
        Log.d(TAG, "data->" + data + ",Thread is " + Thread.currentThread().getName());
        // The reply is sent later from the NavCallback, not here.
        Router.getInstance().build(data).navigation(context, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                function.onCallBack("{\"status\":\"0\",\"msg\":\"scheme jump success\"}");
            }

            @Override
            public void onLost(Postcard postcard) {
                function.onCallBack("{\"status\":\"1\",\"msg\":\"scheme jump fail\"}");
            }
        });
    }

}
