/*
 * Tests the jigsaw step, which builds a native page from a description the backend serves. The
 * view config's open flag decides whether the step starts the container activity or finishes at
 * once; tests that need the page set it, and tearDown clears it together with the static event
 * manager. Each activity is built by Robolectric from the intent the step queued, and the page's
 * views are found by tag once the description has loaded. A close click must finish the activity,
 * and the step finishes after that activity is destroyed. A served dynamic config also lets a
 * route URI reach the same step.
 */
package com.calvalio.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.base.jigsaw.Jigsaw;
import com.base.jigsaw.event.EventManager;
import com.base.jigsaw.event.EventPool;
import com.base.router.launcher.Router;
import com.calvalio.base.RouteObserver;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.config.interfaces.ConfigPresenter;
import com.calvalio.pub.GSCPubCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The jigsaw step opens the native page the backend describes; its close button closes the page
 * and finishes the step.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasJigsawTest {
    BackendServer backend;
    Application app;

    @Before
    public void setUp() throws Exception {
        // Kept so each test can read the application's started-activity queue.
        app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        Router.init(app);
        backend = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        Jigsaw.getInstance().getViewConfig().setOpen(false);
        // Dropping the static event manager makes the next test start without the one built here.
        EventManager.eventManager = null;
        backend.stop();
    }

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
    public void pageBuiltFromTheDescriptionAndCloseClickFinishesTheStep() {
        // Open has to be set before the step runs; with it off the step skips the page, as the
        // last test shows.
        Jigsaw.getInstance().getViewConfig().setOpen(true);
        final List<String> heard = new ArrayList<>();
        Bundle params = new Bundle();
        // page_name picks which description the backend serves; the one used here has the title
        // checked below.
        params.putString("page_name", "welcome");
        BaseRouteProcessService step = (BaseRouteProcessService) Router.getInstance().build("/common/jigsawService").navigation();
        step.withParams(params).subscribe(new RouteObserver() {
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
        // The step starts the container activity instead of drawing the page itself; the queued
        // intent is replayed into a Robolectric activity so its extras reach the page.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(JigsawContainerActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<JigsawContainerActivity> controller = Robolectric.buildActivity(JigsawContainerActivity.class, page).setup();
        final JigsawContainerActivity activity = controller.get();
        // The page content arrives after setup, so views are looked up only once the close-tagged
        // view exists.
        await(() -> activity.getWindow().getDecorView().findViewWithTag("close") != null);
        TextView title = activity.getWindow().getDecorView().findViewWithTag("title");
        assertNotNull(title);
        assertEquals("欢迎", title.getText().toString());
        View close = activity.getWindow().getDecorView().findViewWithTag("close");
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The last event the activity handled must equal the pool's close event.
        assertEquals(EventPool.getInstance().getEventMap().get(EventPool.CLOSE_EVENT), activity.lastEvent);
        // The lifecycle is driven through destroy before waiting for the step's finish.
        controller.pause().stop().destroy();
        await(() -> !heard.isEmpty());
        assertEquals("[finish]", heard.toString());
    }

    @Test
    public void closeOnAReopenedPageFinishesTheNewActivity() {
        Jigsaw.getInstance().getViewConfig().setOpen(true);
        // Built directly with the page_name extra and no step, so only the container activity is
        // involved.
        Intent page = new Intent(app, JigsawContainerActivity.class).putExtra("page_name", "welcome");
        ActivityController<JigsawContainerActivity> first = Robolectric.buildActivity(JigsawContainerActivity.class, page).setup();
        await(() -> first.get().getWindow().getDecorView().findViewWithTag("close") != null);
        first.get().getWindow().getDecorView().findViewWithTag("close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        first.pause().stop().destroy();

        // A second activity from the same intent after the first was destroyed; its close click
        // must finish this new activity.
        ActivityController<JigsawContainerActivity> second = Robolectric.buildActivity(JigsawContainerActivity.class, page).setup();
        final JigsawContainerActivity activity = second.get();
        await(() -> activity.getWindow().getDecorView().findViewWithTag("close") != null);
        activity.getWindow().getDecorView().findViewWithTag("close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("close on the reopened page did not finish its activity", activity.isFinishing());
        second.pause().stop().destroy();
    }

    @Test
    public void servedDynamicConfigOpensThePageFromOpenUri() {
        final List<String> heard = new ArrayList<>();
        // Loads the dynamic config from the backend; the callback runs once it has been applied.
        ConfigPresenter.loadCdnConfig(true, data -> heard.add("applied"));
        await(() -> !heard.isEmpty());
        // With the served config applied, opening the route URI reaches the jigsaw step, whose
        // activity start is already queued when the call returns.
        GSCPubCommon.getInstance().openUri("biligame://portal/common/jigsawService?page_name=welcome", null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(JigsawContainerActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void closedConfigSkipsThePage() {
        final List<String> heard = new ArrayList<>();
        // The open flag is left at its default here, so the step is expected to finish without
        // starting a page.
        BaseRouteProcessService step = (BaseRouteProcessService) Router.getInstance().build("/common/jigsawService").navigation();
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
        assertEquals("[finish]", heard.toString());
        // Nothing was queued to start, so the page was skipped rather than opened.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
