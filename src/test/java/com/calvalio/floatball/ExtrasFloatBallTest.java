package com.calvalio.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.base.router.launcher.Router;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.floatball.activity.FloatingMenuFragment;
import com.calvalio.floatball.api.IFloatingService;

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
 * Once the float ball plug-in's service is attached to the game's screen, the ball sits on it with
 * the backend's menu config; a
 * tap opens the menu with its items and the customer service item opens its panel; dropping it on
 * the delete area hides it and asks.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasFloatBallTest {
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        backend = BackendServer.start(0);
        FloatingManager.mInstance = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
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
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static List<Object> tags(ViewGroup row) {
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) tags.add(row.getChildAt(i).getTag());
        return tags;
    }

    @Test
    public void ballShownAndItsMenu() {
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.setCurrentActivity(game);
        IFloatingService service = (IFloatingService) Router.getInstance().build("/gsc_float_ball_library/FloatingInterface").navigation();
        service.attach(game);
        final FloatingManager manager = FloatingManager.get();
        await(() -> manager.floatingBean != null && FloatingManager.isBallShow());
        assertTrue(FloatingManager.isBallShow());
        assertEquals(4, manager.floatingBean.getFloat_config().getModules().size());
        assertEquals(game.findViewById(android.R.id.content), manager.floatDefaultLayout.getParent());

        touch(manager.getFloatBallView(), MotionEvent.ACTION_DOWN);
        touch(manager.getFloatBallView(), MotionEvent.ACTION_UP);
        await(() -> game.getFragmentManager().findFragmentByTag("FloatingMenuFragment") != null);
        FloatingMenuFragment menu = (FloatingMenuFragment) game.getFragmentManager().findFragmentByTag("FloatingMenuFragment");
        assertNotNull(menu);
        assertEquals(View.GONE, manager.getFloatBallView().getVisibility());
        assertEquals("[录屏, 截屏, 开直播]", tags(menu.layoutOne).toString());
        assertEquals("[客服]", tags(menu.layoutTwo).toString());

        menu.layoutTwo.getChildAt(0).performClick();
        await(() -> game.getFragmentManager().findFragmentByTag("CustomerServiceFragment") != null);
        DialogFragment service = (DialogFragment) game.getFragmentManager().findFragmentByTag("CustomerServiceFragment");
        assertNotNull(service);
        service.getDialog().findViewById(com.calvalio.base.utils.ResourceUtil.getId(game, "gsc_float_top_close")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FloatingManager.isBallShow());
    }

    @Test
    public void droppedOnTheDeleteAreaHidesTheBallAndAsks() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.setCurrentActivity(game);
        FloatingManager manager = FloatingManager.get();
        manager.create(game);
        manager.attachActivity(game);
        shadowOf(Looper.getMainLooper()).idle();
        manager.deleteRect.set(0, 0, 100, 100);
        manager.setFloatStatus(4, 10, 10, 60, 60);
        assertEquals(View.GONE, manager.getFloatBallView().getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(game.getFragmentManager().findFragmentByTag("FloatingGestureFragment"));
    }
}
