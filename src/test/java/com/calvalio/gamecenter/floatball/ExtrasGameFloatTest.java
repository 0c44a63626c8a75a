/*
 * Runs the game-center float ball step under Robolectric and follows the ball it produces. The
 * step loads the ball's config from the local backend and adds the ball and its tip to the current
 * activity. A tap opens the panel fragment, and the route service then changes a red point and the
 * float switch. The manager singleton is reset in setUp so each test builds its own ball, config
 * and views.
 */
package com.calvalio.gamecenter.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.base.router.launcher.Router;
import com.calvalio.base.RouteObserver;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.gamecenter.floatball.api.IGameFloatBallService;
import com.calvalio.gamecenter.floatball.page.GameFloatContainPortFragment;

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

/**
 * The game-center step loads the ball's config from the backend: the ball and its tip appear, a
 * tap opens the panel with the config's side bar, and the game can set a red point.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasGameFloatTest {
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        backend = BackendServer.start(0);
        // Without this reset, a ball left attached by an earlier test would satisfy the attach
        // wait at once.
        GameFloatManager.instance = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls every 10 ms for up to 15 seconds, idling the main looper each round; a timeout returns
     * quietly and the following assertion reports it.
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

    @Test
    public void ballFromTheBackendConfigAndItsPanel() {
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.setCurrentActivity(game);
        final List<String> heard = new ArrayList<>();
        BaseRouteProcessService step = (BaseRouteProcessService) Router.getInstance().build("/auth/game_center_float_ball").navigation();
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
        final GameFloatManager manager = GameFloatManager.getInstance();
        // The step's finish is checked only after the ball is attached, so the wait targets the
        // view rather than the callback.
        await(() -> manager.ballView != null && manager.ballView.isAttachedToWindow());
        assertEquals("[finish]", heard.toString());
        assertEquals(View.VISIBLE, manager.ballView.getVisibility());
        // Placed at its measured size, so a finger can reach it.
        await(() -> manager.ballView.getWidth() > 0);
        assertTrue(manager.ballView.getWidth() > 0);
        // The tip text comes from the backend's config response.
        assertEquals("点我打开游戏中心", manager.configResp.data.tip);
        assertNotNull(manager.tipView);

        // The ball's tap listener is called directly instead of dispatching touch events.
        manager.ballView.ballListener.onTap();
        await(() -> game.getFragmentManager().findFragmentByTag("GameFloatDialog") != null);
        GameFloatContainPortFragment panel = (GameFloatContainPortFragment) game.getFragmentManager().findFragmentByTag("GameFloatDialog");
        assertNotNull(panel);
        // Two side bar entries in the config become two children of the panel's side bar.
        assertEquals(2, panel.sidebarContainer.getChildCount());

        IGameFloatBallService service = (IGameFloatBallService) Router.getInstance().build("/gsc_game_center_float_ball_library/GameFloatInterface").navigation();
        // The "gift" item is the second side bar entry, hence index 1 in the check below.
        service.switchItemRedPoint(true, "gift");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.configResp.data.side_bar_list.get(1).red_point);

        // The page's float_switch: showing only closes the panel, which shows the ball again;
        // hiding opens the gesture tip, whose confirm hides the ball.
        service.switchFloatShow(true);
        // Idling lets the panel's removal commit before the fragment lookups.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.getFragmentManager().findFragmentByTag("GameFloatDialog"));
        assertNull(game.getFragmentManager().findFragmentByTag("GameFloatGestureTipFragment"));
        assertEquals(View.VISIBLE, manager.ballView.getVisibility());
        service.switchFloatShow(false);
        // Hiding first shows the gesture tip; its confirm, which would hide the ball, is not
        // pressed here.
        await(() -> game.getFragmentManager().findFragmentByTag("GameFloatGestureTipFragment") != null);
        assertNotNull(game.getFragmentManager().findFragmentByTag("GameFloatGestureTipFragment"));
    }
}
