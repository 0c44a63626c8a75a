package example;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Does Cordova's part for one plug-in, under Robolectric as the device:
 *
 *   mvn -q test -Dtest=CordovaHost -Dplugin=lantanix.applauncher.SDAppLauncher \
 *       -Dprefs="APP_ID=1,MERCHANT_ID=1" -Dcalls='canLaunchApp ["com.calvalio.pub"]; launchApp ["no.such.app"]'
 *
 * It starts the backend stand-in, creates the plug-in on its activity, initializes it with the
 * preferences, calls execute for each action with its JSON arguments, and prints every result the
 * callback receives. An entry "> STEP" is a HostGame step taken on the device (e.g. "> agree",
 * "> tap:tv_gsc_tourist_login"); the screen on top is printed when it changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneInstrumentation.class)
public class CordovaHost {

    /**
     * Cordova's activity: hands the results of the activities it started to the plug-in.
     */
    public static class CordovaActivity extends HostGame.GameActivity {
        CordovaInterfaceImpl cordova;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            cordova.onActivityResult(requestCode, resultCode, data);
        }
    }

    static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.out.println("backend stand-in on " + backend.baseUrl);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void run() throws Exception {
        String pluginClass = System.getProperty("plugin", "lantanix.applauncher.SDAppLauncher");
        String calls = System.getProperty("calls", "canLaunchApp [\"com.calvalio.pub\"]; launchApp [\"no.such.app\"]");
        CordovaPreferences prefs = new CordovaPreferences();
        for (String pair : System.getProperty("prefs", "").split(",")) {
            if (pair.contains("=")) {
                prefs.set(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
            }
        }
        // The screen steps are HostGame's, taken on its device with this activity as the game.
        HostGame host = new HostGame();
        CordovaActivity activity = host.device.launch(CordovaActivity.class, new Intent());
        host.game = activity;
        activity.cordova = new CordovaInterfaceImpl(activity);
        CordovaPlugin plugin = (CordovaPlugin) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
        plugin.privateInitialize(activity.cordova, () -> prefs, prefs);
        List<String> received = new ArrayList<>();
        String screen = host.device.describeTop();
        int n = 0;
        for (String call : calls.split(";")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            if (call.startsWith(">")) {
                System.out.println(call);
                host.run(call.substring(1).trim());
                host.device.settle(call.substring(1).trim().equals("wait") ? 3000 : 0);
            } else {
                execute(plugin, call, ++n, received);
            }
            settle(host.device, received);
            String now = host.device.describeTop();
            if (!now.equals(screen)) {
                System.out.println("  screen: " + now);
            }
            screen = now;
        }
        synchronized (received) {
            assertFalse("no callback received", received.isEmpty());
        }
    }

    static void execute(CordovaPlugin plugin, String call, int n, List<String> received) throws JSONException {
        int space = call.indexOf(' ');
        String action = space < 0 ? call : call.substring(0, space);
        JSONArray args = new JSONArray(space < 0 ? "[]" : call.substring(space + 1));
        String id = action + "#" + n;
        CallbackContext callback = new CallbackContext(id) {
            @Override
            public void sendPluginResult(PluginResult result) {
                super.sendPluginResult(result);
                String line = id + " -> " + result.getStatus() + " " + result.getMessage();
                synchronized (received) {
                    received.add(line);
                }
                System.out.println(line);
            }
        };
        try {
            boolean handled = plugin.execute(action, args, callback);
            System.out.println(id + " execute(" + action + ", " + args + ") handled=" + handled);
        } catch (JSONException e) {
            // Cordova answers the page so when a plug-in cannot read its arguments.
            System.out.println(id + " execute(" + action + ", " + args + ") threw " + e);
            callback.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, "JSON error"));
        }
    }

    /** Lets the thread pool and the device run until no new result comes for a moment. */
    static void settle(Device device, List<String> received) {
        int seen = -1;
        for (int i = 0; i < 50; i++) {
            device.settle(20);
            synchronized (received) {
                if (received.size() == seen && i > 25) {
                    return;
                }
                seen = received.size();
            }
        }
    }
}
