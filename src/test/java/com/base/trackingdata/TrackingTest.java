/*
 * Checks the tracking path from event to upload, and the connect manager's reflective route into
 * Track. Each test starts and ends with TrackTestSupport.reset and a cleared backend, so events,
 * the event looper and the database do not carry over between tests.
 */
package com.base.trackingdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.BackendServer;
import backend.TrackingBackend;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DataBaseManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TrackTestSupport.reset();
        TrackingBackend.instance.reset();
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        TrackTestSupport.reset();
    }

    @Test
    public void eventIsStoredThenUploadedToTheCollectorAndMarked() throws Exception {
        // Creates Track without init, so the next event is raised before init.
        Track.getInstance(app);
        Map<String, String> ext = new HashMap<>();
        ext.put("amount", "6");
        // Raised before init: kept and replayed by init.
        Track.getInstance().reportCustomEvent(true, "pay", "pay_submit", "", "3", ext);
        Track.getInstance().init(app, TrackTestSupport.delegate());

        DataBaseManager db = DataBaseManager.getInstance(app);
        // Storing runs in the background, so the test polls until the row exists.
        assertTrue(TrackTestSupport.waitFor(() -> db.queryLatestBean("pay_submit") != null));
        // After reset, remote reporting is off, so the row is stored but not yet uploaded.
        assertEquals(false, db.queryLatestBean("pay_submit").isUploaded());

        // Reporting is switched on once the player agreed.
        Track.resetSwitchState(true, true, false);
        // The row is marked uploaded once the collector has taken it.
        assertTrue(TrackTestSupport.waitFor(() -> db.queryLatestBean("pay_submit").isUploaded()));

        BaseBean row = db.queryLatestBean("pay_submit");
        JSONObject log = TrackingBackend.instance.logsOf("pay_submit").get(0);
        assertEquals("pay", log.getJSONObject("kvs").getString("page_name"));
        // The uploaded log_id equals the stored row's logid, which ties the upload to that row.
        assertEquals(String.valueOf(row.getLogid()), log.getString("log_id"));
        // extensions arrives as a JSON string inside kvs, so it is parsed again; the amount from
        // the ext map comes through as "6".
        assertEquals("6", new JSONObject(log.getJSONObject("kvs").getString("extensions")).getString("amount"));
    }

    @Test
    public void connectManagerReachesTrackByReflection() throws Exception {
        // Clearing the cached connect implementation makes getInstance look Track up again.
        BaseSDKConnectManager.baseSDKConnectImp = null;
        Track.getInstance(app);
        BaseSDKConnectManager manager = BaseSDKConnectManager.getInstance();
        manager.initTrack(app, "", "https://log.game.example/collector/api/report", "1", "b", "42", "u", "s", "1", "m", "1", "5.0.0");
        manager.setSwitchTrack("1", "0");
        // Init completes in the background, so the test polls isInit.
        assertTrue(TrackTestSupport.waitFor(() -> Track.isInit));
        // The game id passed to initTrack, 42, becomes Track.appId.
        assertEquals("42", Track.appId);

        manager.reportPageViewH5Event(true, "h5_page", "h5_open", "", "3", "Title", "https://h5.example/", null);
        DataBaseManager db = DataBaseManager.getInstance(app);
        assertTrue(TrackTestSupport.waitFor(() -> db.queryLatestBean("h5_open") != null));
        // Page-view events raised through the H5 call are stored with log type H5PV.
        assertEquals("H5PV", db.queryLatestBean("h5_open").getLogType());
        // The device info map carries the game id passed in under game_id.
        assertEquals("42", manager.getBsDeviceInfo("42").get("game_id"));
    }
}
