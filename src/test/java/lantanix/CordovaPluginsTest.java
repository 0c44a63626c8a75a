/*
 * Drives the app launcher, media player and game storage consumer Cordova plugins through their
 * execute entry points under Robolectric, with a fresh plain Activity and CordovaInterfaceImpl
 * built before each test. start initializes a plugin against that interface, callback records each
 * answer as one string in a shared list, and await pumps the main looper until enough answers are
 * in. Each test then checks the recorded strings and the activities that were started.
 */
package lantanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import lantanix.applauncher.SDAppLauncher;
import lantanix.gamestorage.SDGameStorageActivator;
import lantanix.gamestorage.SDGameStorageConsumer;
import lantanix.gamestorage.SDGameStorageProvider;
import lantanix.media.SDMediaPlayer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import example.PhoneInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsTest {
    private Activity activity;
    private CordovaInterfaceImpl cordova;
    /**
     * Each entry reads "id STATUS message", where the message is JSON-encoded, so a plain string
     * shows up quoted, as in can OK "OK". Access is guarded by the list's own monitor because
     * answers may arrive off the test thread.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        cordova = new CordovaInterfaceImpl(activity);
    }

    /**
     * The same empty CordovaPreferences is passed both directly and through the supplier lambda,
     * so every plugin starts with no settings.
     */
    private CordovaPlugin start(CordovaPlugin plugin) {
        CordovaPreferences prefs = new CordovaPreferences();
        plugin.privateInitialize(cordova, () -> prefs, prefs);
        return plugin;
    }

    private CallbackContext callback(String id) {
        return new CallbackContext(id) {
            @Override
            public void sendPluginResult(PluginResult result) {
                synchronized (results) {
                    results.add(id + " " + result.getStatus() + " " + result.getMessage());
                }
            }
        };
    }

    /**
     * The count is the total number of answers recorded so far, not the number of new ones. The
     * loop runs at most 200 rounds of about 10 ms, roughly 2 s, then returns silently; a missing
     * answer therefore surfaces as a failed assertion that prints the list.
     */
    private void await(int count) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            synchronized (results) {
                if (results.size() >= count) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void appLauncherLaunchesAnInstalledAppAndRefusesAMissingOne() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.other.game";
        // The package must be installed and its launcher intent resolvable, or the launcher would
        // treat com.other.game like the missing app.
        shadowOf(activity.getPackageManager()).installPackage(info);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.game");
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = "com.other.game";
        resolve.activityInfo.name = "com.other.game.Main";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main, resolve);

        CordovaPlugin launcher = start(new SDAppLauncher());
        launcher.execute("canLaunchApp", new JSONArray("[\"com.other.game\"]"), callback("can"));
        launcher.execute("launchApp", new JSONArray("[\"com.other.game\"]"), callback("launch"));
        // no.such.app is neither installed nor resolvable, so this call is expected to be refused.
        launcher.execute("launchApp", new JSONArray("[\"no.such.app\"]"), callback("missing"));
        await(3);
        assertTrue(results.toString(), results.contains("can OK \"OK\""));
        assertTrue(results.toString(), results.contains("launch OK \"OK\""));
        assertTrue(results.toString(), results.contains("missing ERROR \"app not installed: no.such.app\""));
        // The intent the launcher started must name the installed game's package.
        assertEquals("com.other.game", shadowOf(activity.getApplication()).getNextStartedActivity().getPackage());
    }

    @Test
    public void mediaItemLoadsAndAPlayerPlaysToTheEnd() throws Exception {
        File file = new File(activity.getCacheDir(), "clip.raw");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes 40000 zero bytes, which the assertion below expects the plugin to report as a
            // 2.5 second item.
            out.write(new byte[16 * 2500]);
        }
        CordovaPlugin media = start(new SDMediaPlayer());
        media.execute("load", new JSONArray().put("file://" + file.getAbsolutePath()), callback("load"));
        await(1);
        // Strips the "load OK " prefix so the remaining JSON message can be parsed for the item's
        // id and duration.
        JSONObject loaded = new JSONObject(results.get(0).substring("load OK ".length()));
        assertEquals(2.5, loaded.getDouble("duration"), 0.001);

        media.execute("createPlayer", new JSONArray().put(loaded.getInt("id")), callback("status"));
        await(2);
        // The second answer is the player's first status on the "status" callback, and it carries
        // the new player's id.
        int playerId = new JSONObject(results.get(1).substring("status OK ".length())).getInt("id");
        // Seeking to 2.0 leaves 0.5 s of the 2.5 s item to play.
        media.execute("seek", new JSONArray().put(playerId).put(2.0), callback("seek"));
        media.execute("play", new JSONArray().put(playerId), callback("play"));
        await(5);
        // Advancing the main looper by 1 s lets the remaining 0.5 s run out, so the last status
        // must report crossEnd with offset 2.5.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String last = results.get(results.size() - 1);
        assertTrue(results.toString(), last.startsWith("status OK") && last.contains("\"crossEnd\":true") && last.contains("\"offset\":2.5"));

        // Unloading answers and releases the item's players.
        int seen = results.size();
        media.execute("unload", new JSONArray().put(loaded.getInt("id")), callback("unload"));
        media.execute("play", new JSONArray().put(playerId), callback("gone"));
        // Waits for two answers beyond those already seen, which are unload and the play that
        // follows it.
        await(seen + 2);
        assertTrue(results.toString(), results.contains("unload OK \"OK\"") && results.contains("gone ERROR \"no player " + playerId + "\""));
    }

    /**
     * The PhoneInstrumentation shadow makes starting a screen of an uninstalled package throw, so
     * the consumer's fallback to an activator fails.
     */
    @Test
    @Config(shadows = PhoneInstrumentation.class)
    public void gameStorageAnswersAnErrorWhenNoGameTakesTheRequest() throws Exception {
        // Neither a provider nor an activator: the phone refuses to start the activity.
        CordovaPlugin storage = start(new SDGameStorageConsumer());
        // The arguments are package, save name, keys to read and user, in that order.
        storage.execute("getData", new JSONArray("[\"no.such.game\", \"save1\", [\"level\"], \"u1\"]"), callback("missing"));
        await(1);
        assertTrue(results.toString(), results.get(0).startsWith("missing ERROR {\"errCode\":-1"));
    }

    @Test
    public void gameStorageAnswersThroughTheProviderOrTheActivatorWithTheAuthChecked() throws Exception {
        // The data is stored for user u1 only, which the u2 request below relies on.
        SDGameStorageProvider.save("save1", "u1", Collections.singletonMap("level", "7"));
        Robolectric.setupContentProvider(SDGameStorageProvider.class, "sdgamestorage.com.other.game");
        // The provider belongs to the game whose data it holds.
        ProviderInfo owner = new ProviderInfo();
        owner.packageName = "com.other.game";
        owner.name = SDGameStorageProvider.class.getName();
        owner.authority = "sdgamestorage.com.other.game";
        // Registers the provider as owned by com.other.game, matching the package named in the
        // requests.
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(owner);
        CordovaPlugin storage = start(new SDGameStorageConsumer());
        storage.execute("getData", new JSONArray("[\"com.other.game\", \"save1\", [\"level\"], \"u1\"]"), callback("own"));
        // u2 asks for data saved by u1, and the auth check answers errCode -6.
        storage.execute("getData", new JSONArray("[\"com.other.game\", \"save1\", [\"level\"], \"u2\"]"), callback("other"));
        await(2);
        assertTrue(results.toString(), results.contains("own OK {\"level\":\"7\"}"));
        assertTrue(results.toString(), results.contains("other ERROR {\"errCode\":-6}"));

        // No provider in this app: the request goes to its activator activity.
        storage.execute("getData", new JSONArray("[\"com.third.game\", \"save1\", [\"level\"], \"u1\"]"), callback("activator"));
        Intent sent = null;
        // Polls for up to about 2 s for the intent the consumer starts toward com.third.game's
        // activator.
        for (int i = 0; i < 200 && sent == null; i++) {
            Thread.sleep(10);
            sent = shadowOf(activity).peekNextStartedActivity();
        }
        // Running the activator with that exact intent lets it read the request and set its result
        // as the game would.
        SDGameStorageActivator activator = Robolectric.buildActivity(SDGameStorageActivator.class, sent).setup().get();
        // Request code 1 is passed to CordovaInterfaceImpl so the activator's result reaches the
        // consumer; await(3) counts the two earlier answers plus this one.
        cordova.onActivityResult(1, shadowOf(activator).getResultCode(), shadowOf(activator).getResultIntent());
        await(3);
        assertTrue(results.toString(), results.contains("activator OK {\"level\":\"7\"}"));
    }
}
