/*
 * Checks that the game-facing live calls follow the live switch served in the float ball config.
 * Each test runs the float ball step and attaches the ball, which makes the module load the live
 * config. It then asks the public entry point for its live state and starts live with a callback
 * that records success or failure. The off case edits the backend's shared config object in place,
 * and tearDown sets the switch back to 1.
 */
package com.calvalio.floatball;

import static com.calvalio.floatball.ExtrasFloatBallTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Bundle;

import com.base.router.launcher.Router;
import com.calvalio.base.RouteObserver;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.floatball.api.FloatBallControl;
import com.calvalio.floatball.openlive.LiveUtils;
import com.calvalio.pub.Callback;
import com.calvalio.pub.GSCPubCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.ExtrasBackend;

/**
 * The game's live calls follow the live switch of the float ball config: on, the live guide
 * opens; off, the call fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasLiveTest {
    BackendServer backend;
    Activity game;
    /**
     * Holds both the step's finish and the live callbacks; startFloatBall clears it after the
     * finish, so tests see only live results.
     */
    final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        backend = BackendServer.start(0);
        FloatingManager.mInstance = null;
        // The live config is static and is what startFloatBall waits on, so it has to start as
        // null or that wait would pass at once.
        LiveUtils.liveConfig = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Host and current activity are both the game; the live guide is expected on its fragment
        // manager.
        CommonUtils.setHostActivity(game);
        CommonUtils.setCurrentActivity(game);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // Restores is_enable to 1 on the backend's shared config object, which outlives a single
        // test.
        ExtrasBackend.instance.floatingConfig.getJSONObject("live_config").put("is_enable", 1);
    }

    /** Runs the float ball step and puts the ball on the game, which loads the live config. */
    void startFloatBall() {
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
        heard.clear();
        FloatBallControl.getInstance().attach(game);
        // Attaching is what fills the live config; waiting for it keeps liveState from being read
        // before the config is there.
        await(() -> LiveUtils.liveConfig != null);
    }

    void startLive() {
        GSCPubCommon.getInstance().startLiveWithFailure(new Callback() {
            @Override
            public void onSuccess(String data) {
                heard.add("success");
            }

            @Override
            public void onFailed(String data) {
                heard.add("failed " + data);
            }
        });
    }

    @Test
    public void switchOnOpensTheLiveGuide() {
        startFloatBall();
        assertEquals(true, GSCPubCommon.getInstance().liveState());
        startLive();
        // The success callback has already run when startLive returns, so it needs no wait; the
        // guide fragment does.
        assertEquals("[success]", heard.toString());
        await(() -> game.getFragmentManager().findFragmentByTag("FloatingOpenLiveFragment") != null);
        assertNotNull(game.getFragmentManager().findFragmentByTag("FloatingOpenLiveFragment"));
    }

    @Test
    public void switchOffFails() throws Exception {
        // Switched off before the step runs, so the config the module loads already has it off.
        ExtrasBackend.instance.floatingConfig.getJSONObject("live_config").put("is_enable", 0);
        startFloatBall();
        assertEquals(false, GSCPubCommon.getInstance().liveState());
        startLive();
        assertEquals("[failed live closed]", heard.toString());
    }
}
