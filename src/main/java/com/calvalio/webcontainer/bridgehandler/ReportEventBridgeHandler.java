/*
 * Reports a custom event that also carries a model name to the base SDK connection manager. Four
 * string keys are required, and extra defaults to an empty JSON object so Gson always gets an
 * object to convert. Empty data returns silently without a callback.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.baseconnnect.BaseSDKConnectManager;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报H5传入的自定义事件
 */
public class ReportEventBridgeHandler extends JSBridgeHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        if (PatchProxy.proxy(new Object[]{context, data, function}, this, changeQuickRedirect, false, 8294,
                new Class[]{Context.class, String.class, JSCallBackFunction.class}, void.class).isSupported) {
            return;
        }
        if(TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(data);
            String pageName = jsonObj.getString("page_name");
            String eventId = jsonObj.getString("event_id");
            String modelName = jsonObj.getString("model_name");
            // A missing key among these four throws JSONException and leads to status 1.
            String logLevel = jsonObj.getString("log_level");

            JSONObject extra  = jsonObj.optJSONObject("extra");
            if (extra == null) {
                // An empty object converts to an empty map, so the report never receives a map
                // built from null.
                extra = new JSONObject();
            }

            Gson json = new Gson();
            Map<String, String> extraMap = json.fromJson(String.valueOf(extra), Map.class) ;
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, pageName, eventId, modelName, logLevel, extraMap);
            // Callers must pass a non-null function, since it is called on both the success and
            // the failure path.
            function.onCallBack("{\"status\":\"0\",\"msg\":\"report event success\"}");
        } catch (JSONException e) {
            e.printStackTrace();
            function.onCallBack("{\"status\":\"1\",\"msg\":\"illegal params\"}");
        }
    }
}
