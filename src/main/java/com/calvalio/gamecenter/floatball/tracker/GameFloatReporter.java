/*
 * Sends click, page-view and exposure tracking events through Track, each carrying a common set of
 * parameters read from floating-ball state. Each report method builds a fresh map, fills it from
 * buildCommonParams, then copies in the caller's map. buildCommonParams reads the config response
 * from GameFloatManager, the cache sizes from the GameFloatWebViewCache singleton and the session
 * id from FloatUrlUtil, so each event reflects that shared state at the moment of the call. Every
 * method first asks PatchProxy and returns its result instead when it reports isSupported.
 */
package com.calvalio.gamecenter.floatball.tracker;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.trackingdata.Track;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.gamecenter.floatball.GameFloatManager;
import com.calvalio.gamecenter.floatball.model.GameFloatConfigResp;
import com.calvalio.gamecenter.floatball.util.FloatUrlUtil;
import com.calvalio.gamecenter.floatball.util.GameFloatWebViewCache;
import com.calvalio.gamecenter.floatball.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class GameFloatReporter {
    /**
     * Created lazily by getInstance; being public, other code can also read or replace it
     * directly.
     */
    public static GameFloatReporter instance;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static GameFloatReporter getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6407, new Class[0], GameFloatReporter.class);
        if (result.isSupported) {
            return (GameFloatReporter) result.result;
        }
        // Double-checked: the outer test avoids locking once the instance exists, and the inner
        // test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (GameFloatReporter.class) {
                if (instance == null) {
                    instance = new GameFloatReporter();
                }
            }
        }
        return instance;
    }

    public void reportClickEvent(String eventCode, String eventDesc, Map<String, String> extraParam) {
        if (PatchProxy.proxy(new Object[]{eventCode, eventDesc, extraParam}, this, changeQuickRedirect, false, 6408, new Class[]{String.class, String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> extraParams = new HashMap<>();
        extraParams.putAll(buildCommonParams());

        // Caller entries are copied after the common ones, so a key present in both takes the
        // caller's value; for example, passing session=x overrides FloatUrlUtil.sessionId. A null
        // map just sends the common set.
        if (extraParam != null) {
            extraParams.putAll(extraParam);
        }
        Track.getInstance().reportClickEventForGameCenter(true, eventCode, eventDesc, "3", extraParams);
        // Logs the event code, while the page-view and exposure variants log the description
        // instead.
        Logger2.logDebug("GameFloatReport", "reportClickEvent: " + eventCode + "   extraParams:" + extraParams.toString());
    }

    public void reportPageViewEvent(String eventCode, String eventDesc, Map<String, String> extraParam) {
        if (PatchProxy.proxy(new Object[]{eventCode, eventDesc, extraParam}, this, changeQuickRedirect, false, 6410, new Class[]{String.class, String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> extraParams = new HashMap<>();
        extraParams.putAll(buildCommonParams());
        if (extraParam != null) {
            extraParams.putAll(extraParam);
        }
        Track.getInstance().reportPageViewEventForGameCenter(true, eventCode, eventDesc, "3", extraParams);
        Logger2.logDebug("GameFloatReport", "reportPvEvent: " + eventDesc + "   extraParams:" + extraParams.toString());
    }

    public void reportExposureEvent(String eventCode, String eventDesc, Map<String, String> extraParam) {
        if (PatchProxy.proxy(new Object[]{eventCode, eventDesc, extraParam}, this, changeQuickRedirect, false, 6409, new Class[]{String.class, String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> extraParams = new HashMap<>();
        extraParams.putAll(buildCommonParams());
        if (extraParam != null) {
            extraParams.putAll(extraParam);
        }
        Track.getInstance().reportExposureEventForGameCenter(true, eventCode, eventDesc, "3", extraParams);
        Logger2.logDebug("GameFloatReport", "reportExposureEvent: " + eventDesc + "   extraParams:" + extraParams.toString());
    }

    /**
     * Config-derived keys appear only once GameFloatManager holds a response with data. "session"
     * is always put, even when FloatUrlUtil.sessionId is null, which HashMap accepts.
     * web_last_cache_size reads "-1" until applyConfig has run once.
     */
    public final Map<String, String> buildCommonParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6411, new Class[0], Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String, String> params = new HashMap<>();
        GameFloatConfigResp resp = GameFloatManager.getInstance().configResp;
        // Both checks are needed: a response can exist without data, and reading trail from null
        // data would throw.
        if (resp != null && resp.data != null) {
            params.put("trail", resp.data.trail);
            // After applyConfig these two sizes match, because it sets maxCacheSize to the count
            // and only changes cacheMode on a memory downgrade; before it they read -1 and 5.
            params.put("web_last_cache_size", "" + GameFloatWebViewCache.getInstance().getLastConfig());
            params.put("web_real_cache_size", "" + GameFloatWebViewCache.getInstance().getMaxCacheSize());
        }
        params.put("session", FloatUrlUtil.sessionId);
        return params;
    }
}
