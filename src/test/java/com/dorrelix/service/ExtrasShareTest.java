/*
 * Tests the share service against a local BackendServer whose share config decides the panel. Once
 * the config model is loaded, share shows SocializeAPI's panel dialog with one view per platform
 * tag; a tap goes to PlatformApp, whose reply is set to SHARED, and the listener writes each
 * answer as text into heard. setUp nulls the loaded share model so each test waits for a new
 * fetch, and tearDown puts the backend config code back to 0 because one test changes it. The
 * third test goes through SdkFacade.preloadConfig and GSCPubCommon.share, with the facade's
 * shareService and the panel field nulled first.
 */
package com.dorrelix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.base.socializelib.SocializeAPI;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.platform.PlatformApp;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.pub.GSCPubCommon;
import com.calvalio.pub.SdkFacade;
import com.dorrelix.net.ShareCDNConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.ExtrasBackend;

/**
 * The share panel lists the platforms of the backend's share config; a tap hands the share to
 * that platform's app and its answer reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasShareTest {
    BackendServer backend;
    final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendServer.start(0);
        // With the model null, readyService's wait ends only once this test's fetch has filled it.
        ShareCDNConfig.shareConfig().mShareResModel = null;
        // Every platform tap in these tests gets this reply.
        PlatformApp.reply = PlatformApp.SHARED;
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // Puts back the config code that closedShareIsRefusedWithTheCloseText changes, so later
        // tests get a working share config.
        ExtrasBackend.instance.shareConfig.put("code", 0);
    }

    /**
     * Checks the condition before idling, so it returns at once if the condition already holds;
     * after 15 s or on interrupt it returns quietly.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Formats answers as "success <platform> <code>", "failure <code> <msg>" or "cancel
     * <platform>"; a cancel with an empty platform name gives "cancel ".
     */
    ShareLisener listener() {
        return new ShareLisener() {
            @Override
            public void onSuccess(String platform, int code) {
                heard.add("success " + platform + " " + code);
            }

            @Override
            public void onFailure(String platform, int code, String msg) {
                heard.add("failure " + code + " " + msg);
            }

            @Override
            public void onCancel(String platform) {
                heard.add("cancel " + platform);
            }
        };
    }

    /**
     * init starts the config fetch; the service is returned only after the model has loaded or the
     * wait has timed out.
     */
    ShareService readyService(Activity activity) {
        ShareService service = new ShareService();
        service.init(activity);
        await(() -> ShareCDNConfig.shareConfig().mShareResModel != null);
        return service;
    }

    @Test
    public void panelFromConfigAndThePlatformsAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareService service = readyService(activity);
        service.share(activity, new BaseShareParam("Come play", "Level 10!", "https://game.example", null), listener());
        Dialog panel = SocializeAPI.getInstance().panelDialog;
        assertNotNull(panel);
        assertEquals(true, panel.isShowing());
        // Platform views are found by tag in the dialog's decor view; the test expects both tags
        // from the config to be present.
        View qq = panel.getWindow().getDecorView().findViewWithTag("QQ");
        assertNotNull(qq);
        assertNotNull(panel.getWindow().getDecorView().findViewWithTag("WEIXIN_CIRCL"));
        qq.performClick();
        // The tap is answered synchronously with code 200, and PlatformApp records the configured
        // app id and the share's title.
        assertEquals("[success QQ 200]", heard.toString());
        assertEquals("qq-app-id", PlatformApp.lastAppId);
        assertEquals("Come play", PlatformApp.lastTitle);
    }

    @Test
    public void backOnThePanelTellsTheGameItWasCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareService service = readyService(activity);
        service.share(activity, new BaseShareParam("t", "c", "u", null), listener());
        Dialog panel = SocializeAPI.getInstance().panelDialog;
        assertNotNull(panel);
        // Backing out of the panel dismisses it and reports a cancel with an empty platform name.
        panel.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, panel.isShowing());
        assertEquals("[cancel ]", heard.toString());
    }

    @Test
    public void gamesFirstShareAfterTheStartShowsThePanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nulling these makes the facade's share path build its service and panel anew, and the
        // assertion below sees only a panel this call created.
        SdkFacade.getInstance().shareService = null;
        SocializeAPI.getInstance().panelDialog = null;
        SdkFacade.getInstance().preloadConfig(activity);
        await(() -> ShareCDNConfig.shareConfig().mShareResModel != null);
        GSCPubCommon.getInstance().share(activity, new BaseShareParam("t", "c", "u", null), listener());
        Dialog panel = SocializeAPI.getInstance().panelDialog;
        assertNotNull(panel);
        panel.getWindow().getDecorView().findViewWithTag("SINA").performClick();
        assertEquals("[success SINA 200]", heard.toString());
    }

    @Test
    public void closedShareIsRefusedWithTheCloseText() throws Exception {
        // With config code 500070, share fails at once with code 202 and the close text, and no
        // panel tap is needed.
        ExtrasBackend.instance.shareConfig.put("code", 500070);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareService service = readyService(activity);
        service.share(activity, new BaseShareParam("t", "c", "u", null), listener());
        assertEquals("[failure 202 分享功能已关闭]", heard.toString());
    }
}
