/*
 * Robolectric tests for Cobbler's patch flow against TrackingBackend, served from a loopback
 * BackendServer. provider() builds a ConfigProvider whose reporter collects event names and whose
 * callback sets a flag. The list is synchronized and the flag volatile so the test thread sees
 * what other threads write. The first test follows init through the config, download, MD5 check
 * and load. The second shows DefaultPatchApiImp falling back to ConfigCache when the config
 * request fails. The third installs a PatchesInfo whose redirect replaces a StrategyInfo method.
 * setUp and tearDown clear the Cobbler singleton and the StrategyInfo redirect so no test sees
 * another's.
 */
package com.calvalio.cobbler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.BackendServer;
import backend.TrackingBackend;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.baseconnnect.StrategyInfo;
import com.base.trackingdata.TrackTestSupport;
import com.calvalio.cobbler.api.DefaultPatchApiImp;
import com.calvalio.cobbler.callback.CobblerCallback;
import com.calvalio.cobbler.data.ConfigCache;
import com.calvalio.cobbler.data.ICobbler;
import com.calvalio.cobbler.patch.PatchManager;
import com.calvalio.cobbler.patch.PatchedClassInfo;
import com.calvalio.cobbler.patch.PatchesInfo;
import com.calvalio.cobbler.utils.MD5Util;
import com.calvalio.cobbler.utils.SharedPreferencesProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingCobblerTest {
    private BackendServer server;
    private Application app;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean highPriorityEnded;

    @Before
    public void setUp() throws Exception {
        TrackingBackend.instance.reset();
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // Clearing the static instance keeps each test from inheriting the Cobbler built by the
        // one before.
        Cobbler.COBBLER = null;
    }

    @After
    public void tearDown() {
        server.stop();
        // Installing the third test's patch sets this static redirect; clearing it gives
        // StrategyInfo back its own code for later tests.
        StrategyInfo.changeQuickRedirect = null;
        Cobbler.COBBLER = null;
    }

    private ConfigProvider provider() {
        // 5.0.0 matches the version the backend serves patches for in these tests.
        return new ConfigProvider(app, "https://api.game.example/cobbler/config", "42", "1.0", "5.0.0") {
            public ICobbler reporter() { return (event, params) -> events.add(event); }
            public CobblerCallback getCallback() { return () -> highPriorityEnded = true; }
        };
    }

    @Test
    public void servedPatchIsFetchedCheckedAndHandedToTheLoader() throws Exception {
        byte[] jar = "patch bytes".getBytes(StandardCharsets.UTF_8);
        // servePatch returns the sign; the test then expects it as both the cache folder name and
        // the downloaded file's MD5.
        String sign = TrackingBackend.instance.servePatch("https://api.game.example", "5.0.0", "p1", jar,
                "com.calvalio.cobbler.patch.PatchesInfoImpl", true);

        Cobbler.getInstance().init(provider());

        // waitFor polls until Cobbler's callback has set the flag.
        assertTrue(TrackTestSupport.waitFor(() -> highPriorityEnded));
        File patchFile = new File(app.getCacheDir(), "cobbler/" + sign + "/patch.jar");
        assertEquals(sign, MD5Util.getMD5(patchFile));
        assertTrue(events.toString(), events.containsAll(List.of("config_net_success", "download_start",
                "download_success", "load_start")));
        assertFalse(events.contains("verify_failed"));
        // This JVM can't read dex code, so the loader fails after taking the checked file.
        assertTrue(events.toString(), events.contains("load_failed"));
    }

    @Test
    public void failedConfigRequestFallsBackToTheCachedConfig() throws Exception {
        // The two-byte patch is served only so patchConfig is filled; that config is copied into
        // the cache and then removed from the backend.
        TrackingBackend.instance.servePatch("https://api.game.example", "5.0.0", "p1", new byte[]{1, 2}, "x.Info", false);
        SharedPreferencesProvider.init(app);
        ConfigCache.putConfigCache(TrackingBackend.instance.patchConfig);
        TrackingBackend.instance.patchConfig = null;  // the service now answers 404
        // The provider is set directly rather than through init, so only the config request under
        // test runs.
        Cobbler.getInstance().configProvider = provider();

        assertEquals("p1", new DefaultPatchApiImp().getPatchConfig("5.0.0", "42", "1.0").get(0).getPatchId());
    }

    @Test
    public void redirectNamedByThePatchInfoTakesOverTheMethod() throws Exception {
        StrategyInfo info = new StrategyInfo("0,0,0,0,0,0,0", "0,0,0,0,0,0,0");
        assertTrue(info.needInit("5.0.0"));

        // installPatches loads the named PatchesInfo through this class loader. Its one entry
        // pairs StrategyInfo with NeverInit, and afterwards needInit("5.0.0") flips from true to
        // false.
        new PatchManager().installPatches(getClass().getClassLoader(), TestPatchesInfo.class.getName());

        assertFalse(info.needInit("5.0.0"));
    }

    /**
     * Names StrategyInfo as the patched class and NeverInit as its redirect.
     */
    public static class TestPatchesInfo implements PatchesInfo {
        @Override
        public List<PatchedClassInfo> getPatchedClassesInfo() {
            return List.of(new PatchedClassInfo(StrategyInfo.class.getName(), NeverInit.class.getName()));
        }
    }

    /**
     * Supports a single method id and returns FALSE for each dispatched call; the assertFalse on
     * needInit shows that call reaches it.
     */
    public static class NeverInit implements ChangeQuickRedirect {
        @Override
        public boolean isSupport(int methodId, Object receiver, Object[] args) {
            return methodId == 477;
        }

        @Override
        public Object accessDispatch(int methodId, Object receiver, Object[] args) {
            return Boolean.FALSE;
        }
    }
}
