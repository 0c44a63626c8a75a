/*
 * Covers a signed-in player's session. setUp starts the SDK, consents and logs in as a guest,
 * keeping the uid that keys the backend's zones and heartbeats maps. Tests then send zone, role
 * and heartbeat reports and ask for the free url. One test verifies a minor's real name and
 * follows the play-time reminder and stop. Others put questions to the SDK, log out, look up
 * orders, protect the account and open uris. Several SDK answers are checked with last() right
 * after the call, because those listeners fire before the call returns.
 */
package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.json.JSONObject;
import com.base.router.launcher.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.LoginBackend;
import backend.StartBackend;

/**
 * Jobs 4 to 8: a signed-in player's session reports, questions, small calls and leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSessionTest {
    StartGame start;
    GSCPubCommon sdk = GSCPubCommon.getInstance();
    String uid;

    @Before
    public void setUp() throws Exception {
        start = StartGame.start();
        assertTrue(start.initAndAgree());
        Bundle login = start.loginAsGuest();
        assertNotNull(start.heard.toString(), login);
        // The uid from the login Bundle is the key the backend files this player's reports under.
        uid = login.getString("uid");
    }

    @After
    public void tearDown() {
        start.stop();
    }

    @Test
    public void sessionReportsReachTheBackend() throws Exception {
        sdk.notifyZone("z1", "Zone 1", "r1", "");
        sdk.createRole("r1", "Hero");
        // Pumps until both reports have arrived, since they are sent in the background.
        assertTrue(start.device.pump(() -> StartBackend.instance.roles.size() == 1 && StartBackend.instance.zones.containsKey(uid), 5000));
        assertEquals("z1", StartBackend.instance.zones.get(uid).getString("zone_id"));
        assertEquals("Hero", StartBackend.instance.roles.get(0).getString("role_name"));

        sdk.startHeart(start.game);
        // Exactly one heartbeat is counted for this uid before the heart is stopped.
        assertTrue(start.device.pump(() -> StartBackend.instance.heartbeats.getOrDefault(uid, 0) == 1, 5000));
        sdk.stopHeart(start.game);

        // The free url is offered for a role the player created.
        sdk.getFreeUrl(start.game, "101", "z1", "r1", start.listener("free"));
        assertTrue(start.await("free.onSuccess"));
        assertEquals(1, start.last().getInt("result"));
        // The returned target_url carries the zone the role was created in.
        assertTrue(start.last().getString("target_url").contains("zone=z1"));
    }

    @Test
    public void minorIsRemindedThenStopped() throws Exception {
        // The player's real name carries a minor's ID card: the success screen leads to the reminder.
        Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthActivity")
                .withParcelable("model", SdkFacade.getInstance().getLoginUser()).navigation();
        start.device.pump(() -> start.device.find("tv_gsc_submit_cer") != null, 5000);
        start.device.type("et_gsc_real_name_i_name", "张三");
        // Builds an 18-character card: "110101", a birth year ten years before the current year,
        // then "01011234", so the card belongs to a minor.
        start.device.type("et_gsc_real_name_i_card", "110101" + (java.time.LocalDate.now().getYear() - 10) + "01011234");
        start.device.tap("tv_gsc_submit_cer");
        start.device.pump(() -> start.device.find("tv_gsc_auth_know") != null, 5000);
        start.device.tap("tv_gsc_auth_know");
        assertTrue(start.device.pump(() -> start.device.describeTop().contains(LoginBackend.MINOR_REMINDER), 5000));

        // Two minutes a day: the first beat reminds, the second stops the game.
        System.setProperty("minorMinutes", "2");
        sdk.startHeart(start.game);
        // The first start of the heart brings the reminder text for one minute left.
        assertTrue(start.device.pump(() -> start.device.describeTop().contains("还剩1分钟"), 5000));
        sdk.stopHeart(start.game);
        sdk.startHeart(start.game);
        // The second start brings the used-up text, the stop.
        assertTrue(start.device.pump(() -> start.device.describeTop().contains("已用完"), 5000));
        sdk.stopHeart(start.game);
        System.clearProperty("minorMinutes");
    }

    @Test
    public void questionsAboutThePlayer() {
        sdk.isLogin(start.listener("isLogin"));
        // isLogin answers before returning, so last() already holds its Bundle.
        assertTrue(start.last().getBoolean("logined"));
        sdk.getUserInfo(start.listener("userInfo"));
        assertTrue(start.await("userInfo.onSuccess"));
        assertEquals(uid, start.last().getString("uid"));
        sdk.isRealNameAuth(start.listener("realName"));
        assertFalse(start.last().getBoolean("isRealNameAuth"));

        // Switches come from the flag service once the SDK has started.
        assertTrue(start.device.pump(() -> "on".equals(sdk.getConfigSwitch("new_shop", "off")), 5000));
        // A switch the service never sent falls back to the given default.
        assertEquals("off", sdk.getConfigSwitch("missing_switch", "off"));
    }

    @Test
    public void logoutEndsTheSession() {
        sdk.logout(start.listener("logout"));
        // logout answers at once with result 1.
        assertEquals(1, start.last().getInt("result"));
        sdk.isLogin(start.listener("isLogin"));
        assertFalse(start.last().getBoolean("logined"));
        // The backend refuses the reports of a player who is not logged in.
        sdk.accountProtect(start.listener("protect"));
        // After logout, account protection fails with code -101.
        assertTrue(start.await("protect.onFailed:-101"));
        // Without the consent tag activate() does nothing.
        sdk.activate();
        start.device.settle(200);
        assertTrue(StartBackend.instance.activations.isEmpty());
    }

    @Test
    public void smallCallsAndRouteSteps() throws Exception {
        // Puts an order for this uid straight into the backend's orders map for the lookup below.
        StartBackend.instance.orders.put("o1", new JSONObject().put("uid", uid).put("order_no", "o1").put("money", 600));
        sdk.getOrderResume(uid, "o1", start.listener("resume"));
        assertTrue(start.await("resume.onSuccess"));
        // The result is a JSON string that is parsed to read the money field.
        assertEquals(600, new JSONObject(start.last().getString("result")).getInt("money"));
        sdk.getOrderResume(uid, "nope", start.listener("resume"));
        // An unknown order number fails with code 7001.
        assertTrue(start.await("resume.onFailed:7001"));

        sdk.accountProtect(start.listener("protect"));
        assertTrue(start.await("protect.onSuccess"));
        // A signed-in player's protection request returns result "0" as a string.
        assertEquals("0", start.last().getString("result"));

        sdk.openUri("https://elsewhere/x", start.listener("uri"));
        // A uri outside the portal scheme fails at once with code 2001, so no await is needed.
        assertTrue(start.heard.contains("uri.onFailed:2001"));
        // A portal uri runs its route step: here the login step with the phone screen asked for.
        sdk.openUri("biligame://portal/auth/login?login_type=phone", start.listener("uri"));
        // login_type=phone makes the login step open the phone screen, found by its guest button.
        assertTrue(start.device.pump(() -> start.device.find("tv_gsc_tourist_login") != null, 5000));
    }
}
