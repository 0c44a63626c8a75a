/*
 * Sends float-ball lifecycle and process events through one shared instance. Each public report
 * method builds a string map with an "event" key and its own fields. It then merges in the common
 * params and hands the map to sendReport. sendReport passes that same map to the tracking SDK
 * under a fixed event ID, to the routed log service, and to the debug log. The common params read
 * the float manager's current config and source, so reports sent before a config exists carry only
 * the session.
 */
package com.calvalio.gamecenter.floatball.tracker;

import com.base.router.launcher.Router;
import com.base.trackingdata.Track;
import com.calvalio.base.service.ILogService;
import com.calvalio.gamecenter.floatball.GameFloatManager;
import com.calvalio.gamecenter.floatball.model.GameFloatConfigResp;
import com.calvalio.gamecenter.floatball.util.FloatUrlUtil;
import com.calvalio.gamecenter.floatball.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class FloatReporter {

    /**
     * Created on first use by getInstance and kept for the process.
     */
    public static FloatReporter instance;

    /**
     * Checks for null, then checks again under the class lock, so threads racing the first call
     * agree on a single instance.
     */
    public static FloatReporter getInstance() {
        if (instance == null) {
            synchronized (FloatReporter.class) {
                if (instance == null) {
                    instance = new FloatReporter();
                }
            }
        }
        return instance;
    }
    public void reportError(String message) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("error_message", message);
        hashMap.put("event", "error");
        // Common params are merged last, so a common key would replace an event key of the same
        // name. The current keys do not overlap.
        hashMap.putAll(getCommonParams());

        sendReport(hashMap);
    }

    public void reportUnShow(String reason, int hiddenDays) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("reason", reason);
        hashMap.put("event", "un_show");
        // Numbers and booleans become strings by concatenation, for example hiddenDays 3 becomes
        // "3".
        hashMap.put("hiddenDays", hiddenDays + "");
        hashMap.putAll(getCommonParams());

        sendReport(hashMap);
    }

    public void reportInit() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("event", "init");
        hashMap.putAll(getCommonParams());

        sendReport(hashMap);
    }

    public void reportLaunch(String clazzName) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("event", "launch");
        hashMap.put("className", clazzName);
        hashMap.putAll(getCommonParams());

        sendReport(hashMap);
    }

    public void reportShow(int edge, int top) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("event", "show");
        hashMap.put("edge", edge + "");
        hashMap.put("top", top + "");
        hashMap.putAll(getCommonParams());

        sendReport(hashMap);
    }

    public void reportClick(boolean portrait) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("event", "click");
        hashMap.put("isPortrait", portrait + "");
        hashMap.putAll(getCommonParams());

        sendReport(hashMap);
    }

    public void reportVisibility(boolean isShow, boolean isHiddenBall, String from) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("event", "visibility");
        hashMap.put("isShow", isShow + "");
        // isHiddenBall is sent under the key isHiddenBallByOutSide.
        hashMap.put("isHiddenBallByOutSide", isHiddenBall + "");
        hashMap.put("from", from);
        hashMap.putAll(getCommonParams());

        sendReport(hashMap);
    }

    /**
     * Static, so it can send any prepared map without going through an instance.
     */
    public static void sendReport(HashMap<String, String> hashMap) {
        String PROCESS_EVENT_ID = "link-play.float.process.sys";
        Track.getInstance().reportCustomEventForGameCenter(
                true,
                "FloatPerformance",
                PROCESS_EVENT_ID,        // 事件ID
                "3",
                hashMap                    // 事件上报数据
        );

        ((ILogService) (Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation()))
                .logData("game_center_float", "game_float", "2", hashMap);
        Logger2.logDebug("GameFloatReport", "report: " + "PROCESS_EVENT_ID:" + PROCESS_EVENT_ID + "   " + hashMap.toString());
    }

    public Map<String, String> getCommonParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        // sourceFrom is read outside the check but stored only when the config and its data are
        // present. A null sourceFrom is still stored as a null value.
        String sourceFrom = GameFloatManager.getInstance().sourceFrom;
        GameFloatConfigResp configResp = GameFloatManager.getInstance().configResp;
        if (configResp != null && configResp.data != null) {
            hashMap.put("trail", configResp.data.trail);
            hashMap.put("sourceFrom", sourceFrom);
        }
        // session is added unconditionally, so every report carries it even before a config
        // arrives.
        hashMap.put("session", FloatUrlUtil.sessionId);
        return hashMap;
    }
}
