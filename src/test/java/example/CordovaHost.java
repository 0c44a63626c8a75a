package example;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Does Cordova's part for one plug-in, under Robolectric as the device:
 *
 *   mvn -q test -Dtest=CordovaHost -Dplugin=lantanix.applauncher.SDAppLauncher \
 *       -Dprefs="APP_ID=1,MERCHANT_ID=1" -Dcalls='canLaunchApp ["com.calvalio.pub"]; launchApp ["no.such.app"]'
 *
 * It creates the plug-in, initializes it with the preferences, calls execute for each action
 * with its JSON arguments, and prints every result the callback receives.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaHost {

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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(activity);
        CordovaPlugin plugin = (CordovaPlugin) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
        plugin.privateInitialize(cordova, () -> prefs, prefs);
        List<String> received = new ArrayList<>();
        int n = 0;
        for (String call : calls.split(";")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            int space = call.indexOf(' ');
            String action = space < 0 ? call : call.substring(0, space);
            JSONArray args = new JSONArray(space < 0 ? "[]" : call.substring(space + 1));
            String id = action + "#" + (++n);
            boolean handled = plugin.execute(action, args, new CallbackContext(id) {
                @Override
                public void sendPluginResult(PluginResult result) {
                    super.sendPluginResult(result);
                    String line = id + " -> " + result.getStatus() + " " + result.getMessage();
                    synchronized (received) {
                        received.add(line);
                    }
                    System.out.println(line);
                }
            });
            System.out.println(id + " execute(" + action + ", " + args + ") handled=" + handled);
            settle(received);
        }
        synchronized (received) {
            assertFalse("no callback received", received.isEmpty());
        }
    }

    /** Lets the thread pool and the main looper run until no new result comes for a moment. */
    private static void settle(List<String> received) throws InterruptedException {
        int seen = -1;
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            synchronized (received) {
                if (received.size() == seen && i > 5) {
                    return;
                }
                seen = received.size();
            }
        }
    }
}
