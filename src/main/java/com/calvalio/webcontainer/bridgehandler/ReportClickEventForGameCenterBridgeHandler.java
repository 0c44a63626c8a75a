/*
 * Reports a custom tracking event from a web page. page_name, event_id and log_level are required
 * JSON strings, and the optional extra object is converted by Gson into a map before the tracker
 * call. When a callback is given, it receives status 0 after reporting, or status 1 with "illegal
 * params" for empty data or a JSONException. The null checks let callers pass no function.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.trackingdata.Track;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义打点
 */
public class ReportClickEventForGameCenterBridgeHandler extends JSBridgeHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        if (PatchProxy.proxy(new Object[]{context, data, function}, this, changeQuickRedirect, false, 8293,
                new Class[]{Context.class, String.class, JSCallBackFunction.class}, void.class).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            if (function != null) {
                function.onCallBack("{\"status\":\"1\",\"msg\":\"illegal params\"}");
            }
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(data);
            // getString throws JSONException when any of these three keys is missing, so the
            // report is skipped and status 1 is sent.
            String pageName = jsonObj.getString("page_name");
            String eventId = jsonObj.getString("event_id");
            String logLevel = jsonObj.getString("log_level");

            // Starts as an empty map, so the tracker gets a non-null map when extra is absent or
            // is not a JSON object.
            Map<String, String> extraMap = new HashMap<>();
            JSONObject extra  = jsonObj.optJSONObject("extra");
            if(extra != null) {
                Gson json = new Gson();
                // Gson with raw Map.class keeps the JSON value types, so numbers become Double
                // despite the declared String value type.
                extraMap = json.fromJson(String.valueOf(extra), Map.class);
            }

            // Only JSONException is caught, so a runtime exception from Gson or the tracker
            // propagates.
            Track.getInstance().reportCustomEventForGameCenter(true, pageName, eventId, logLevel, extraMap);
            if (function != null) {
                function.onCallBack("{\"status\":\"0\",\"msg\":\"report click event success\"}");
            }
        } catch (JSONException e) {
            if (function != null) {
                function.onCallBack("{\"status\":\"1\",\"msg\":\"illegal params\"}");
            }
            e.printStackTrace();
        }
    }
}
