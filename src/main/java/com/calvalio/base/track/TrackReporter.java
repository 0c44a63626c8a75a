/*
 * Sends named events either to the tracking service or to a routed log service, and keeps a
 * session name between calls. report is the entry point: for three-part names it calls
 * reportCustomEvent, which may update sessionName, and then reportProductEvent2, while every other
 * name is logged with the current sessionName. Each method first offers its call to PatchProxy and
 * skips its own body when the returned result is marked supported.
 */
package com.calvalio.base.track;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.base.trackingdata.Track;
import com.base.trackingdata.constants.LogLevel;
import com.calvalio.base.service.ILogService;
import com.calvalio.base.utils.FeatureFlagWrapper;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.Map;

public class TrackReporter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays empty until reportCustomEvent sees a start event; report then passes it with every
     * log-service call.
     */
    public static String sessionName = "";

    public static void report(String str, Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{str, map}, null, changeQuickRedirect, true, 4695, new Class[]{String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Event names of the form "a.b.c" go to the tracking service, anything else to the log service.
            if (!TextUtils.isEmpty(str)) {
                // split drops trailing empty parts, so "a.b." gives two parts and is logged, while
                // "a..b" gives three and is tracked.
                String[] split = str.split("\\.");
                if (split.length == 3) {
                    reportCustomEvent(split[0], str, map);
                    reportProductEvent2(split[0], str, map);
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached for empty names, for names without exactly three parts, and when the tracking
        // path throws; failures here are swallowed.
        try {
            ((ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation()).logData(str, sessionName, LogLevel.normal.getLevel(), map);
        } catch (Throwable unused2) {
        }
    }

    public static void reportProductEvent2(String str, String str2, Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{str, str2, map}, null, changeQuickRedirect, true, 4696, new Class[]{String.class, String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (FeatureFlagWrapper.getBoolean("gsc_enable_pay_report", true)) {
                Track.getInstance().reportProductEvent(str, str2, map);
            }
        } catch (Throwable unused) {
        }
    }

    public static void reportCustomEvent(String str, String str2, Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{str, str2, map}, null, changeQuickRedirect, true, 4697, new Class[]{String.class, String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Names coming through report always contain dots, so only the prefix test can match
            // there: "game.start.launch" with str "game" sets sessionName to "game".
            if ("start".equals(str2) || (str2 != null && str2.startsWith(str + ".start."))) {
                sessionName = str;
            }
            Track.getInstance().reportCustomEventForGameCenter(true, str, str2, LogLevel.important.getLevel(), map);
        } catch (Throwable unused) {
        }
    }
}
