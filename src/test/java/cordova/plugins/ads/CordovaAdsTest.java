/*
 * Runs an ad plug-in the way Cordova would: initialized with preferences holding the app id, then
 * sent create, load, show and dispose actions with JSON arguments. Every PluginResult reaching a
 * callback is kept in results as status plus message, and has searches them by substring. After
 * each action the main looper is idled 20 times for 200 ms, so ad events posted later still arrive
 * before the next check. In these tests ad ids follow creation order from 1, so each format's id
 * is its position in the test.
 */
package cordova.plugins.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nowheregames.sdanalytics.CordovaAnalytics;
import com.tradplus.ads.open.TradPlusSdk;

import cordova.plugins.ads.tradplus.TradPlusCordova;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CordovaAdsTest {
    private TradPlusCordova plugin;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        CordovaPreferences prefs = new CordovaPreferences();
        prefs.set("tradplus_app_id", "TP-APP-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new TradPlusCordova();
        // The plug-in receives an activity-backed Cordova interface and the preferences, from
        // which the app id is read; the first test checks that it reached the SDK.
        plugin.privateInitialize(new CordovaInterfaceImpl(activity), () -> prefs, prefs);
    }

    private void call(String action, String args) throws Exception {
        plugin.execute(action, new JSONArray(args), new CallbackContext(action) {
            @Override
            public void sendPluginResult(PluginResult result) {
                super.sendPluginResult(result);
                // Each result is recorded after the normal callback handling, as status and
                // message text.
                results.add(result.getStatus() + " " + result.getMessage());
            }
        });
        // Idling 20 times lets delayed callbacks, such as load and close events, arrive before the
        // call returns.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private boolean has(String part) {
        for (String r : results) {
            if (r.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the format's ad unit, loads it, shows it under scene "scene", checks that each
     * listed event carries this id, then disposes it and checks the dispose acknowledgement.
     */
    private void runFormat(String format, int id, String... events) throws Exception {
        call("create", "[\"" + format + "\",\"unit-" + format + "\"]");
        assertTrue(results.toString(), has("\"event\":\"created\",\"id\":" + id));
        call("load", "[" + id + "]");
        call("show", "[" + id + ",\"scene\"]");
        for (String event : events) {
            assertTrue(format + " " + event + " in " + results, has("\"event\":\"" + event + "\",\"id\":" + id));
        }
        call("dispose", "[" + id + "]");
        assertTrue(has("{\"id\":" + id + ",\"action\":\"dispose\"}"));
    }

    @Test
    public void eachFormatIsCreatedLoadedShownAndDisposed() throws Exception {
        assertEquals("TP-APP-1", TradPlusSdk.appId);
        runFormat("rewardedVideo", 1, "loadSuccess", "show");
        // The rewarded ad's close event must report rewarded as true.
        assertTrue(has("\"event\":\"close\",\"rewarded\":true,\"id\":1"));
        runFormat("interstitial", 2, "loadSuccess", "show", "click", "close");
        runFormat("nativeInterstitial", 3, "loadSuccess", "show", "close");
        runFormat("banner", 4, "loadSuccess", "show");
        runFormat("splash", 5, "close");
        // The splash ad's revenue must reach the analytics reports with its format, unit and a CNY
        // 12.5 amount.
        assertTrue(CordovaAnalytics.reports.toString(), CordovaAnalytics.reports.contains("splash|Sigmob|tradplus|unit-splash|CNY 12.5"));
        call("create", "[\"native\",\"unit-native\"]");
        // native is not a supported format, so create answers with an error naming it.
        assertTrue(results.toString(), has("ERROR") && has("unsupported ad format: native"));
    }

    @Test
    public void noFillReachesThePageAsLoadFailed() throws Exception {
        // Listing the unit in noFill makes its load fail with no fill; the finally clears the
        // static set so it does not reach the other test.
        TradPlusSdk.noFill.add("unit-interstitial");
        try {
            call("create", "[\"interstitial\",\"unit-interstitial\"]");
            call("load", "[1]");
            assertTrue(results.toString(), has("\"event\":\"loadFailed\",\"code\":-2,\"msg\":\"no fill\""));
            call("show", "[1,\"\"]");
            // After a failed load, show is refused with code -5 asking for a reload.
            assertTrue(has("\"event\":\"showFailed\",\"code\":-5,\"msg\":\"needs reload\""));
        } finally {
            TradPlusSdk.noFill.clear();
        }
    }
}
