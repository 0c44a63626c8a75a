/*
 * Drives BiliSDKCordova through its Cordova execute entry inside a Robolectric run, with a
 * StartGame session started before each test and stopped after it. Every call hands the plugin a
 * CallbackContext that records each result as one line in page, and heard searches those lines
 * through start.device.pump, so the assertions read the plugin's answers as text. The single test
 * runs init, setEventListener and login before consent, answers consent through the device bridge,
 * and checks that a purchase is refused before login. It then signs in as a guest, and finally
 * opens and cancels the cashier for a second purchase.
 */
package lantanix.plugins.bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cashier_native.CashierNativeActivity;
import com.calvalio.cashier_native.CashierService;
import com.calvalio.pub.StartGame;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class CordovaBiliTest {
    private StartGame start;
    private BiliSDKCordova plugin;
    /**
     * Holds result lines such as "purchase ERROR [-401,\"not logged in\"]". Callbacks write them
     * and heard reads them, both under the list's own monitor.
     */
    private final List<String> page = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        start = StartGame.start();
    }

    @After
    public void tearDown() {
        start.stop();
    }

    private void call(String action, String args) throws Exception {
        plugin.execute(action, new JSONArray(args), new CallbackContext(action) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // The base handling runs first, so the context still reports the result as usual
                // before the line is recorded.
                super.sendPluginResult(result);
                String line = action + " " + result.getStatus() + " " + result.getMessage();
                synchronized (page) {
                    page.add(line);
                }
            }
        });
    }

    private boolean heard(String part) {
        // heard returns whatever pump returns for this check, with 5000 as its limit; the check
        // looks for the text in any recorded line.
        return start.device.pump(() -> {
            synchronized (page) {
                for (String line : page) {
                    if (line.contains(part)) {
                        return true;
                    }
                }
            }
            return false;
        }, 5000);
    }

    @Test
    public void initializeParksActionsThenLoginAndUnpaidPurchaseReachThePage() throws Exception {
        CordovaPreferences prefs = new CordovaPreferences();
        prefs.set("APP_ID", "101");
        prefs.set("MERCHANT_ID", "1");
        prefs.set("SERVER_ID", "1001");
        prefs.set("SERVER_NAME", "zone");
        plugin = new BiliSDKCordova();
        plugin.privateInitialize(new CordovaInterfaceImpl(start.game), () -> prefs, prefs);
        // Parked until the SDK's init answers: it waits for the player's consent.
        call("init", "[]");
        call("setEventListener", "[]");
        call("login", "[]");
        // None of the three calls has answered before consent is given.
        assertTrue(page.isEmpty());
        // Waits for an activity other than the game to come on top before the bridge answer is
        // sent.
        start.device.pump(() -> start.device.top() != start.game, 5000);
        start.device.bridge("finishWithJson", "{\"status\":\"1\"}");
        assertTrue(page.toString(), heard("init OK"));
        // Nobody has logged in yet: a purchase is refused at once rather than left unanswered.
        JSONObject order = new JSONObject().put("money", "600").put("game_money", "60").put("subject", "60钻石")
                .put("order_id", "cp-9").put("extension_info", "").put("order_sign", "sign");
        call("purchase", new JSONArray().put(order).toString());
        assertTrue(page.toString(), heard("purchase ERROR [-401,\"not logged in\"]"));
        // Drops the refusal so that the later check for "purchase ERROR" can only match the
        // cashier's answer.
        synchronized (page) {
            page.removeIf(line -> line.startsWith("purchase"));
        }

        // The parked login opens the login screen; the player signs in as a guest.
        start.device.pump(() -> start.device.find("tv_gsc_tourist_login") != null, 5000);
        android.widget.CheckBox terms = (android.widget.CheckBox) start.device.find("cb_gsc_phone_terms");
        // The terms box is ticked only when the screen has one.
        if (terms != null) {
            terms.setChecked(true);
        }
        start.device.tap("tv_gsc_tourist_login");
        assertTrue(page.toString(), heard("\"sdkName\":\"bili\""));
        // Keeps the last onLogin line; the ids it must carry come from APP_ID 101 and SERVER_ID
        // 1001 set above.
        String login = null;
        for (String line : page) {
            if (line.contains("onLogin")) {
                login = line;
            }
        }
        assertTrue(login, login.contains("\"game_id\":\"101\"") && login.contains("\"server_id\":\"1001\""));

        CashierService.cashierExperimentStatus = 1;
        call("purchase", new JSONArray().put(order).toString());
        // The device starts the cashier the SDK asks for.
        start.device.pump(() -> start.device.top() instanceof CashierNativeActivity
                && ((CashierNativeActivity) start.device.top()).payOrder != null, 5000);
        CashierNativeActivity cashier = (CashierNativeActivity) start.device.top();
        cashier.closeButton.performClick();
        // Closing the cashier shows a dialog, and its cancel view, looked up by resource name, is
        // what the final check expects to end the purchase with an error.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(cashier, "tv_gs_dialog_cancel_cancel")).performClick();
        assertTrue(page.toString(), heard("purchase ERROR"));
    }
}
