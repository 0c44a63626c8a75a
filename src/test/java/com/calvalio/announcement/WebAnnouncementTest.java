/*
 * Tests the announcement screen against a local web backend that setUp refills with two text
 * notices, "Update" then "Event". The first test enters through the router step
 * "/init/announcement", builds the activity from the intent it started, and closes the notices one
 * by one; the observer must hear "finish" only after the last. Other tests cover an image notice
 * surviving recreation, a notice marked "no more show" being left out of a later screen, and
 * closing before the list arrives. Two tests hold the monitor of WebBackend.instance to keep the
 * backend from answering the list until the block ends.
 */
package com.calvalio.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.announcement.view.AnnouncementImageFragment;
import com.calvalio.base.RouteObserver;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.webcontainer.WebTestBackend;

import org.json.JSONObject;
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

import backend.WebBackend;

/**
 * The start's announcement step lists what the backend stand-in holds, one notice after another,
 * and finishes when the last is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAnnouncementTest {
    private WebTestBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = WebTestBackend.start();
        app = RuntimeEnvironment.getApplication();
        WebBackend.instance.notices.clear();
        WebBackend.instance.addTextNotice("Update", "<p>Version 2 is out</p>");
        WebBackend.instance.addTextNotice("Event", "<p>Double rewards</p>");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns null when no title view is in the layout, as before any text notice is shown.
     */
    private String shownTitle(AnnouncementActivity activity) {
        TextView title = activity.findViewById(ResourceUtil.getId(activity, "gsc_announcement_text_title"));
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void announcementsListedFromTheBackendThenTheStepFinishes() {
        final List<String> heard = new ArrayList<>();
        BaseRouteProcessService step = (BaseRouteProcessService) Router.getInstance().build("/init/announcement").navigation();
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
        // Robolectric records the started intent instead of launching it, so the test builds the
        // activity from that intent.
        Intent page = shadowOf(app).getNextStartedActivity();
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class, page).setup().get();

        WebTestBackend.await(() -> "Update".equals(shownTitle(activity)));
        assertEquals("Update", shownTitle(activity));
        // Both notices from the backend are listed, and the first one shown is "Update".
        assertEquals(2, activity.getNotices().size());
        assertTrue(backend.paths.contains("/game-marketing/notice/game/list"));

        activity.findViewById(ResourceUtil.getId(activity, "iv_gs_announcement_close")).performClick();
        WebTestBackend.await(() -> "Event".equals(shownTitle(activity)));
        assertEquals("Event", shownTitle(activity));
        // Closing a notice that is not the last moves on to the next and does not end the step.
        assertTrue(heard.isEmpty());

        activity.findViewById(ResourceUtil.getId(activity, "iv_gs_announcement_close")).performClick();
        WebTestBackend.await(() -> !heard.isEmpty());
        assertTrue(activity.isFinishing());
        // Exactly one outcome, "finish", with no interrupt or cancel.
        assertEquals("[finish]", heard.toString());
    }

    @Test
    public void imageNoticeKeepsItsPictureWhenTheScreenIsRotated() throws Exception {
        // Inserted at index 0 so the image notice, template_type "1", is the first one shown.
        WebBackend.instance.notices.add(0, new JSONObject().put("id", "9").put("template_type", "1")
                .put("template_src", new JSONObject().put("pic_url", "http://127.0.0.1:1/notice.png")));
        ActivityController<AnnouncementActivity> controller = Robolectric.buildActivity(AnnouncementActivity.class).setup();
        WebTestBackend.await(() -> imageFragment(controller.get()) != null);
        // While the lock is held, the recreated screen's list request cannot be answered, so the
        // fragment checked is the one restored from saved state.
        synchronized (WebBackend.instance) { // the recreated screen's list waits, so the restored page shows
            controller.recreate();
            assertEquals("http://127.0.0.1:1/notice.png", imageFragment(controller.get()).picUrl);
        }
    }

    /**
     * Returns null when the container is empty or holds a text notice.
     */
    private AnnouncementImageFragment imageFragment(AnnouncementActivity activity) {
        Fragment shown = activity.getFragmentManager().findFragmentById(ResourceUtil.getId(activity, "rl_gsc_announcement_container"));
        return shown instanceof AnnouncementImageFragment ? (AnnouncementImageFragment) shown : null;
    }

    @Test
    public void noticeMarkedNoMoreIsNotShownAgain() {
        AnnouncementActivity first = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        WebTestBackend.await(() -> "Update".equals(shownTitle(first)));
        // Marks "Update" as not to be shown again, then closes it.
        first.findViewById(ResourceUtil.getId(first, "tv_gs_announcement_no_more_show")).performClick();
        first.findViewById(ResourceUtil.getId(first, "iv_gs_announcement_close")).performClick();

        // A new screen lists only "Event", one notice, because the mark from the first screen is
        // remembered.
        AnnouncementActivity second = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        WebTestBackend.await(() -> shownTitle(second) != null);
        assertEquals("Event", shownTitle(second));
        assertEquals(1, second.getNotices().size());
    }

    @Test
    public void closingWithNoMoreMarkedBeforeTheListLoadsFinishesTheScreen() {
        AnnouncementActivity activity;
        // Holding the lock keeps the list from loading while the screen is created and closed.
        synchronized (WebBackend.instance) { // the stand-in cannot answer the list until released
            activity = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
            // No notices have arrived yet at this point.
            assertTrue(activity.getNotices().isEmpty());
            activity.findViewById(ResourceUtil.getId(activity, "tv_gs_announcement_no_more_show")).performClick();
            activity.findViewById(ResourceUtil.getId(activity, "iv_gs_announcement_close")).performClick();
            // Closing with the mark set finishes the screen at once, even with an empty list.
            assertTrue(activity.isFinishing());
        }

        // The list still arrives after release, but the finishing screen does not show any notice.
        WebTestBackend.await(() -> !activity.getNotices().isEmpty());
        assertTrue(activity.isFinishing());
        assertNull(shownTitle(activity));
    }
}
