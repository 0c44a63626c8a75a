/*
 * Handles an openUri bridge call from a web page. The JSON payload's "uri" field is read, and when
 * it starts with the portal scheme its query parameters are copied into a Bundle and the URI is
 * passed to the router. The navigation result is cast to a route-process service, which receives
 * the bundle and is subscribed with a null observer. Empty payloads, other schemes and exceptions
 * end the call silently, and the callback function is never invoked on any path.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 打开H5传入的路由地址
 */
public class OpenUriBridgeHandler extends JSBridgeHandler {
    public static final String OPEN_URI_HANDLER = "openUri";
    public static ChangeQuickRedirect changeQuickRedirect;
    public String TAG = "OpenUriBridgeHandler";

    /**
     * 处理H5的事件 ,data 一定是json 否则会解析报错
     * @param context
     * @param data
     * @param function
     */
    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        // When the patch proxy reports isSupported, the whole body is skipped. The argument and
        // type arrays list the parameters in declaration order.
        if (PatchProxy.proxy(new Object[]{context, data, function}, this, changeQuickRedirect, false, 8290,
                new Class[]{Context.class, String.class, JSCallBackFunction.class}, void.class).isSupported) {
            return;
        }
        Log.d(TAG, "uriStr->" + data + ",Thread is " + Thread.currentThread().getName());
        try {
            // Empty or null data returns before JSON parsing, so nothing is printed for it.
            if(TextUtils.isEmpty(data)) {
                return;
            }
            JSONObject jsonObj = new JSONObject(data);
            // getString throws JSONException when "uri" is missing, and the catch below swallows
            // it, so a bad payload does nothing.
            String uriStr = jsonObj.getString("uri"); //返回路由
            // Any other URI is ignored; for example, an https link falls through with no
            // navigation.
            if (uriStr.startsWith("biligame://portal")) {//biligame://portal开头的，走路由
                Uri uri = Uri.parse(uriStr);
                Bundle bundle = new Bundle();
                Map<String, String> map = com.base.router.utils.TextUtils.splitQueryParameters(uri);
                Iterator<String> iterator = map.keySet().iterator();
                String key = null;
                // Each entry of the query map becomes a String extra in the bundle under the same
                // key.
                while (iterator.hasNext()) {
                    key = iterator.next();
                    bundle.putString(key, map.get(key));
                }
                ((BaseRouteProcessService)Router.getInstance().build(uri).navigation())
                        .withParams(bundle).subscribe(null);
            }
        } catch (Exception e) {
            // A ClassCastException from the service cast, or any router failure, also lands here
            // and is only printed.
            e.printStackTrace();
        }
    }
}
