/*
 * Drives the float ball module under Robolectric against a backend started per test. The route
 * step is run until it reports finish, the ball is attached to a plain activity, and taps, clicks
 * and a delete-area drop are fed to it while the main looper is idled. The await and touch helpers
 * are static so the menu and live tests can import them. Each test starts from a cleared manager
 * singleton, so no loaded config, ball or view carries over between tests.
 */
package com.calvalio.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.base.router.launcher.Router;
import com.calvalio.base.RouteObserver;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.CaptureService;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.floatball.activity.FloatingMenuFragment;
import com.calvalio.floatball.api.FloatBallControl;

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
 * After the float ball step, the ball put on the game's screen sits there with the backend's menu
 * config; a tap opens the menu with its items and the customer service item opens
 * its panel; dropping it on the delete area hides it and asks.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasFloatBallTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Application and router are set up first because the step and services below are looked
        // up through the router.
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        backend = BackendServer.start(0);
        // Clears the manager singleton so a bean or a shown ball from an earlier test cannot
        // satisfy the waits below.
        FloatingManager.mInstance = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls the condition for up to 15 seconds, draining the main looper before each 10 ms sleep
     * so posted callbacks and results handed back from other threads get to run. On timeout or
     * interrupt it returns quietly and leaves the caller's next assertion to report the failure.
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

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // One pointer at (10, 10) with down time and event time both now; down and up are sent at
        // the same point, so the pair carries no movement.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the MotionEvent pool once dispatch has finished with it.
        event.recycle();
    }

    /**
     * Collects each child's tag in child order, so a whole row can be compared as one list string.
     */
    static List<Object> tags(ViewGroup row) {
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) tags.add(row.getChildAt(i).getTag());
        return tags;
    }

    @Test
    public void ballShownAndItsMenu() {
        CaptureService capture = Robolectric.buildService(CaptureService.class).create().get();
        // Robolectric hands this service's binder to any bindService call for its component, so
        // the module talks to a real in-process service object.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), CaptureService.class), capture.onBind(new Intent()));
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.setCurrentActivity(game);
        final List<String> heard = new ArrayList<>();
        // The step is found by its route path and cast to the base step type so it can be given
        // params and subscribed to.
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
        // Only finish is recorded, so a list still empty after the wait means the step
        // interrupted, cancelled or timed out.
        await(() -> !heard.isEmpty());
        assertEquals("[finish]", heard.toString());
        // Attaching happens only after the step finished; the wait that follows covers both the
        // config bean arriving and the ball being shown.
        FloatBallControl.getInstance().attach(game);
        final FloatingManager manager = FloatingManager.get();
        await(() -> manager.floatingBean != null && FloatingManager.isBallShow());
        assertTrue(FloatingManager.isBallShow());
        // Four modules in the served config: three end up in the first menu row and one in the
        // second, as the tag checks below show.
        assertEquals(4, manager.floatingBean.getFloat_config().getModules().size());
        // The ball's layout sits in the activity's own content view rather than in a separate
        // window.
        assertEquals(game.findViewById(android.R.id.content), manager.floatDefaultLayout.getParent());

        // Down and then up at the same spot make a tap, which hides the ball and adds the menu
        // fragment.
        touch(manager.getFloatBallView(), MotionEvent.ACTION_DOWN);
        touch(manager.getFloatBallView(), MotionEvent.ACTION_UP);
        await(() -> game.getFragmentManager().findFragmentByTag("FloatingMenuFragment") != null);
        FloatingMenuFragment menu = (FloatingMenuFragment) game.getFragmentManager().findFragmentByTag("FloatingMenuFragment");
        assertNotNull(menu);
        assertEquals(View.GONE, manager.getFloatBallView().getVisibility());
        assertEquals("[录屏, 截屏, 开直播]", tags(menu.layoutOne).toString());
        assertEquals("[客服]", tags(menu.layoutTwo).toString());

        // The second row has a single item; clicking it opens the customer service panel as a
        // dialog fragment.
        menu.layoutTwo.getChildAt(0).performClick();
        await(() -> game.getFragmentManager().findFragmentByTag("CustomerServiceFragment") != null);
        DialogFragment panel = (DialogFragment) game.getFragmentManager().findFragmentByTag("CustomerServiceFragment");
        assertNotNull(panel);
        // The close button's id is resolved by name at run time; closing the panel must leave the
        // ball showing.
        panel.getDialog().findViewById(com.calvalio.base.utils.ResourceUtil.getId(game, "gsc_float_top_close")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FloatingManager.isBallShow());
    }

    @Test
    public void droppedOnTheDeleteAreaHidesTheBallAndAsks() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.setCurrentActivity(game);
        FloatingManager manager = FloatingManager.get();
        // The manager is built and attached by hand, with no route step and no backend config, so
        // only the drop handling is exercised.
        manager.create(game);
        manager.attachActivity(game);
        shadowOf(Looper.getMainLooper()).idle();
        // The delete area is set directly to a 100 by 100 square at the top-left corner.
        manager.deleteRect.set(0, 0, 100, 100);
        // The reported coordinates 10, 10, 60, 60 fall inside that square; the ball is hidden at
        // once, while the asking fragment only appears after the looper is idled.
        manager.setFloatStatus(4, 10, 10, 60, 60);
        assertEquals(View.GONE, manager.getFloatBallView().getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(game.getFragmentManager().findFragmentByTag("FloatingGestureFragment"));
    }
}
