/*
 * Exercises the float ball menu items that need outside consent or another app, reusing the float
 * ball test's await and touch helpers. Each test runs the whole step through openMenuItem and
 * clicks one first-row item. It then plays the system's side, either by answering the hook
 * fragment's activity result or by registering an activity that can resolve an intent, and checks
 * what the module started or showed. setUp binds a live capture service, grants storage and audio
 * permissions and registers free space for the external files directory, so the capture items
 * reach their consent request.
 */
package com.calvalio.floatball;

import static com.calvalio.floatball.ExtrasFloatBallTest.await;
import static com.calvalio.floatball.ExtrasFloatBallTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.base.router.launcher.Router;
import com.calvalio.base.RouteObserver;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.CaptureService;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.floatball.activity.FloatingMenuFragment;
import com.calvalio.floatball.api.FloatBallControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * From the float ball step, the menu's screenshot and recording items ask the screen-capture
 * consent and take the answer to the capture service; open live shows its guide and then sends
 * the player to the other app or, without it, its download page.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasFloatMenuTest {
    BackendServer backend;
    Activity game;
    /**
     * Created in setUp and kept for the whole test so the module's bindService calls keep reaching
     * the same object.
     */
    CaptureService capture;

    @Before
    public void setUp() throws Exception {
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        backend = BackendServer.start(0);
        FloatingManager.mInstance = null;
        capture = Robolectric.buildService(CaptureService.class).create().get();
        // Any bindService for the capture component gets this instance's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), CaptureService.class), capture.onBind(new Intent()));
        // Granted up front so the capture items reach consent without a runtime permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.setCurrentActivity(game);
        // Registers 100000 blocks, all of them free and available, for the app's external files
        // directory, so any free-space query there sees room.
        ShadowStatFs.registerStats(game.getExternalFilesDir(null), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs the float ball step, puts the ball on the game and taps it; returns the menu item. */
    View openMenuItem(String tag) {
        // The step must finish before the ball is attached, and the tap must wait for both the
        // config and the shown ball, or the menu would not open.
        final List<String> heard = new ArrayList<>();
        BaseRouteProcessService step = (BaseRouteProcessService) Router.getInstance().build("/init/floating_ball").navigation();
        step.withParams(new Bundle()).subscribe(new RouteObserver() {
            @Override
            public void onFinish(Bundle bundle) {
                heard.add("finish");
            }

            @Override
            public void onInterrupt() {
            }

            @Override
            public void onCancel() {
            }
        });
        await(() -> !heard.isEmpty());
        FloatBallControl.getInstance().attach(game);
        final FloatingManager manager = FloatingManager.get();
        await(() -> manager.floatingBean != null && FloatingManager.isBallShow());
        touch(manager.getFloatBallView(), MotionEvent.ACTION_DOWN);
        touch(manager.getFloatBallView(), MotionEvent.ACTION_UP);
        await(() -> game.getFragmentManager().findFragmentByTag("FloatingMenuFragment") != null);
        FloatingMenuFragment menu = (FloatingMenuFragment) game.getFragmentManager().findFragmentByTag("FloatingMenuFragment");
        ViewGroup row = menu.layoutOne;
        // Only the first row is searched, where the recording, screenshot and live items sit; a
        // tag not found there fails the test with its name.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (tag.equals(row.getChildAt(i).getTag())) return row.getChildAt(i);
        }
        throw new AssertionError("no menu item " + tag);
    }

    /** Answers the consent screen through the hook fragment that asked for it. */
    Intent answerConsent(int resultCode) {
        // Idling first lets the click start the consent request and add the hook fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The queued consent intent is taken off Robolectric's started-activity list and returned,
        // so callers can check where it pointed.
        Intent asked = shadowOf(game).getNextStartedActivity();
        Fragment hook = game.getFragmentManager().findFragmentByTag("gsc_hook_activity_result");
        assertNotNull(hook);
        // The result goes straight to the hook with request code 0x4a8 and an empty data intent,
        // as if the consent screen had just returned.
        hook.onActivityResult(0x4a8, resultCode, new Intent());
        // Idles again so the work the result starts has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return asked;
    }

    @Test
    public void screenshotAsksConsentAndEndsWithTheBallBack() {
        openMenuItem("截屏").performClick();
        Intent asked = answerConsent(Activity.RESULT_OK);
        // The consent request targets the platform's system UI package.
        assertEquals("com.android.systemui", asked.getComponent().getPackageName());
        // The ball comes back once the capture attempt has ended.
        await(() -> FloatingManager.isBallShow());
        // No projection without a device: the capture service answers with a failure.
        assertEquals("截屏失败", ShadowToast.getTextOfLatestToast());
        assertTrue(FloatingManager.isBallShow());
    }

    @Test
    public void recordingAsksConsentAndCountsDown() {
        openMenuItem("录屏").performClick();
        assertNotNull(answerConsent(Activity.RESULT_OK));
        // The countdown keeps the ball hidden; at its end the ball is back and the service is asked to
        // record (no projection without a device, so nothing records here).
        assertEquals(View.GONE, FloatingManager.get().getFloatBallView().getVisibility());
        // Five seconds of looper time covers the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(FloatingManager.isBallShow());
        // Unlike the screenshot path, recording shows no toast here.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openLiveGuideThenDownloadPage() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/download")), browser);
        // The click opens the live guide as a dialog fragment.
        openMenuItem("开直播").performClick();
        await(() -> game.getFragmentManager().findFragmentByTag("FloatingOpenLiveFragment") != null);
        android.app.DialogFragment guide = (android.app.DialogFragment) game.getFragmentManager().findFragmentByTag("FloatingOpenLiveFragment");
        assertNotNull(guide);
        // Confirming the guide starts the outward intent.
        guide.getDialog().findViewById(ResourceUtil.getId(game, "layout_ensure")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertNotNull(started);
        // The started intent wraps the page intent under EXTRA_INTENT, so the URL is read from the
        // inner one.
        Intent page = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://app.example/download", page.getDataString());
    }
}
