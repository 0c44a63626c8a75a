/*
 * Runs the init and login route steps served by the backend and checks what each one does. setUp
 * resets the backend state after StartGame.start(), so the served route config applies. It also
 * registers a handler that records every requested path. passAnnouncement drives init through
 * consent and the announcement, which whole-flow tests build on. runStep instead runs a single
 * route step through the Router against a player set with player(), and reports which
 * RouteObserver callbacks fired within 300 ms.
 */
package com.calvalio.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.CheckBox;

import com.base.gsc_agreement_library.AgreementWebActivity;
import com.base.router.launcher.Router;
import com.calvalio.announcement.AnnouncementActivity;
import com.calvalio.base.RouteObserver;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.force_update.ForceUpDateActivity;
import com.calvalio.gamecenter.floatball.GameFloatManager;
import com.calvalio.premiumcustomer.PremiumCustomerActivity;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import backend.PayBackend;
import backend.StartBackend;

/**
 * The route config the stand-in serves runs from the very start that fetched it, with the init and
 * login steps only it names: force update, the premium popup, a minor's stop, the login result.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRoutesTest {
    StartGame start;
    /**
     * A copy-on-write list lets the registered handler add paths while the test thread reads them.
     */
    final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        start = StartGame.start();
        // The stand-in's route config: every init and login step.
        StartBackend.instance.reset();
        PayBackend.instance.reset();
        // Records each requested path so tests can check which endpoints a route step called.
        BackendServer.register((path, params, body) -> {
            paths.add(path);
            return null;
        });
    }

    @After
    public void tearDown() {
        start.stop();
    }

    /** Starts the SDK, consents and reads the announcement to its end. */
    void passAnnouncement() throws Exception {
        start.init();
        assertTrue(start.device.pump(() -> start.device.top() instanceof AgreementWebActivity, 5000));
        start.device.bridge("finishWithJson", "{\"status\":\"1\"}");
        // After consent the served init map shows the announcement; the title view marks that it
        // is on screen.
        assertTrue(start.device.pump(() -> start.device.find("gsc_announcement_text_title") != null, 5000));
        assertTrue(start.device.top() instanceof AnnouncementActivity);
        // init is still held while the announcement is open; closing it lets the map go on.
        assertFalse(start.heard.contains("init.onSuccess"));
        start.device.tap("iv_gs_announcement_close");
    }

    /** Runs one route step on its own; what its observer heard. */
    String runStep(String path) {
        final List<String> heard = new ArrayList<>();
        BaseRouteProcessService step = (BaseRouteProcessService) Router.getInstance().build(path).navigation();
        // Removes earlier observers so only the one below hears this run.
        step.deleteObservers();
        step.withParams(new Bundle()).subscribe(new RouteObserver() {
            @Override
            public void onFinish(Bundle bundle) {
                heard.add("finish");
            }

            @Override
            public void onInterrupt() {
                heard.add("interrupt");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        // Waits 300 ms and reports the callbacks heard so far: "[]" means none fired in that time.
        start.device.settle(300);
        return heard.toString();
    }

    static UserInfoModel player(String code, String message) {
        UserInfoModel user = new UserInfoModel();
        // A fixed uid and key; only code and message differ between the tests that use this.
        user.uid = "4001";
        user.access_key = "key-4001";
        user.code = code;
        user.message = message;
        user.custom_message = message;
        return user;
    }

    static UserInfoService users() {
        return (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
    }

    @Test
    public void servedMapsRunInTheFirstStart() throws Exception {
        // The served init map shows the backend's announcement before init ends.
        passAnnouncement();
        assertTrue(start.await("init.onSuccess"));
        // The force-update check is requested during init even when the backend has no update.
        assertTrue(paths.toString(), paths.contains("/api/package/force_update"));

        // The served login map asks about the premium popup and shows the game-center ball.
        Bundle login = start.loginAsGuest();
        assertNotNull(start.heard.toString(), login);
        assertTrue(paths.toString(), paths.contains("/api/v1/exposure/decision"));
        GameFloatManager ball = GameFloatManager.getInstance();
        assertTrue(start.device.pump(() -> ball.ballView != null && ball.ballView.isAttachedToWindow(), 5000));
        // The ball's root view is the game window's decor view, so it sits on the game and not on
        // an SDK screen.
        assertEquals(start.game.getWindow().getDecorView(), ball.ballView.getRootView());
    }

    @Test
    public void forcedUpdateHoldsTheStart() throws Exception {
        // With forcedUpdate set, the init map stops on the update screen after the announcement.
        StartBackend.instance.forcedUpdate = new JSONObject().put("version", "2.0").put("size", "80M")
                .put("content", "新地图").put("download_url", "https://game.example/download");
        passAnnouncement();
        assertTrue(start.device.pump(() -> start.device.top() instanceof ForceUpDateActivity, 5000));
        assertTrue(start.device.describeTop(), start.device.describeTop().contains("新地图"));
        // Back is pressed and 3500 ms pass, yet the update screen stays on top and init never
        // succeeds.
        start.device.back();
        start.device.settle(3500);
        assertTrue(start.device.top() instanceof ForceUpDateActivity);
        assertFalse(start.heard.contains("init.onSuccess"));
    }

    @Test
    public void premiumPopupHoldsTheLoginUntilClosed() throws Exception {
        // A popup URL makes the login map show the premium page before reporting the login.
        PayBackend.instance.premiumPopupUrl = "https://cs.example/popup";
        passAnnouncement();
        assertTrue(start.await("init.onSuccess"));
        GSCPubCommon.getInstance().login(start.listener("login"));
        start.device.pump(() -> start.device.find("tv_gsc_tourist_login") != null, 5000);
        ((CheckBox) start.device.find("cb_gsc_phone_terms")).setChecked(true);
        start.device.tap("tv_gsc_tourist_login");
        assertTrue(start.device.pump(() -> start.device.top() instanceof PremiumCustomerActivity, 5000));
        assertFalse(start.heard.contains("login.onSuccess"));
        // Closing the popup with back releases the held login success.
        start.device.back();
        assertTrue(start.await("login.onSuccess"));
    }

    @Test
    public void minorOutsideAllowedHoursIsStopped() {
        // The player's code "500051" with its message is what the /auth/anti step reacts to.
        users().setUserInfo(player("500051", "22点后无法登录游戏"));
        // No observer callback fires within 300 ms; the step shows the minor screen instead.
        assertEquals("[]", runStep("/auth/anti"));
        // The screen is identified by class name through SdkFacade.MINOR_ANTI_SCREEN.
        assertTrue(start.device.pump(() -> start.device.top().getClass().getName().equals(SdkFacade.MINOR_ANTI_SCREEN), 5000));
        assertTrue(start.device.describeTop(), start.device.describeTop().contains("22点后无法登录游戏"));
    }

    @Test
    public void refusedLoginEndsTheLoginMap() {
        users().setUserInfo(player("500002", "账号已冻结"));
        // Code "500002" makes the login-result step interrupt the map and toast the message.
        assertEquals("[interrupt]", runStep("/auth/login_result"));
        assertEquals("账号已冻结", ShadowToast.getTextOfLatestToast());
    }
}
