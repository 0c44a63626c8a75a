/*
 * Shared helpers for the tracking tests: reset puts Track's static state and its related
 * singletons back to a starting point, waitFor polls a condition while running the main looper,
 * delegate supplies fixed device and game values, and startTrack creates and inits Track in the
 * order the app does.
 */
package com.base.trackingdata;

import android.app.Application;

import com.base.trackingdata.common.TrackBaseInfoDelegate;
import com.base.trackingdata.mq.EventMessageLooper;
import com.base.trackingdata.mq.EventMessageQueue;
import com.base.trackingdata.report.ReportTrackInfo;
import com.base.trackingdata.storage.database.DataBaseManager;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Test glue: resets Track's singletons between tests and gives Track the delegate initTracking
 * gives.
 */
public class TrackTestSupport {

    /**
     * Quits the event looper before dropping it and closes the database helper before dropping
     * DataBaseManager, so no background thread or open database from one test carries into the
     * next.
     */
    public static void reset() {
        Track.track = null;
        Track.isInit = false;
        // Local storage on and remote reporting off is the state the tests assume; TrackingTest
        // turns reporting on itself.
        Track.isOpenLocal = true;
        Track.isOpenRemote = false;
        Track.mDelegate = null;
        // Events raised before init are kept here and replayed by init, so they are cleared to
        // stop one test's events from reaching the next.
        Track.cacheTrack.clear();
        // Quitting before nulling stops the old looper's thread instead of leaving it running.
        if (EventMessageLooper.mInstance != null) {
            EventMessageLooper.mInstance.quit();
            EventMessageLooper.mInstance = null;
        }
        if (DataBaseManager.INSTANCE != null && DataBaseManager.INSTANCE.helper != null) {
            DataBaseManager.INSTANCE.helper.close();
        }
        // Nulled even when no helper was open, so getInstance builds a new manager.
        DataBaseManager.INSTANCE = null;
        ReportTrackInfo.reportTrackInfor = null;
        EventMessageQueue.mInstance = null;
    }

    /** Waits up to 10 s, running the main looper meanwhile. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 tries with a 50 ms sleep after each gives the 10 s limit.
        for (int i = 0; i < 200; i++) {
            // Running main-looper tasks before each check lets callbacks posted there happen;
            // otherwise conditions that depend on them would never turn true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The sleep gives background threads time to store and upload.
            Thread.sleep(50);
        }
        return false;
    }

    /** The collector URLs initTracking gives; the backend setting sends them to the stand-in. */
    public static TrackBaseInfoDelegate delegate() {
        // The uid 10001, game id 42 and SDK version 5.0.0 are the values the other tests pass or
        // check.
        return new TrackBaseInfoDelegate() {
            public String getUid() { return "10001"; }
            public String getBrand() { return "brand"; }
            public String getSdkVer() { return "5.0.0"; }
            public String getSdkType() { return "1"; }
            public String getBuvid() { return "buvid-1"; }
            public String getChannelId() { return "1"; }
            public String getGameId() { return "42"; }
            public String getServerId() { return "s1"; }
            public String getMerchantId() { return "m1"; }
            public String getUdid() { return "udid-1"; }
            public String getBdid() { return "bdid-1"; }
            public String getOSVersion() { return "15"; }
            public String getModel() { return "model"; }
            public String getOperator() { return ""; }
            // Reporting is enabled here; whether uploads happen still depends on Track's switch
            // state.
            public boolean enableReport() { return true; }
            public String getLogAppId() { return "app"; }
            public String getLogTopicId() { return "topic"; }
            public String getAdid() { return null; }
            public String getBIReportUrl() { return "https://collect.game.example/v1/sync_event"; }
            public String getBIConfigUrl() { return "https://collect.game.example/v1/get_config"; }
            public String getReportUrlForGameCenter() { return "http://h5api.game.example/sdk_game/float/report"; }
            public String getReportUrl() { return "https://log.game.example/collector/api/report"; }
            public String getConfigUrl() { return "https://log.game.example/collector/admin/config"; }
            public String getOneSdkVersion() { return ""; }
            public String getProductId() { return "1"; }
            public String getNetworkType() { return ""; }
            public String getGameOpenId() { return ""; }
        };
    }

    /** As applicationAttach and initTracking do it. */
    public static void startTrack(Application app) {
        // The one-argument call comes first, as in applicationAttach, and the no-argument call
        // then reaches that instance for init.
        Track.getInstance(app);
        Track.getInstance().init(app, delegate());
    }
}
