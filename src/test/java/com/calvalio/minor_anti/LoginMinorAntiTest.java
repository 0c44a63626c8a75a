/*
 * Shows the minor anti-addiction dialog fragment on a plain host activity with two heartbeat
 * events: a reminder with action 1 and a stop with action 2. It checks that the stop message is
 * the one displayed. It then dismisses the fragment without submitting and checks that the stop
 * event's text was written under anti_message in the gsc_tags shared preferences.
 */
package com.calvalio.minor_anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.base.router.launcher.Router;
import com.calvalio.base.model.EventModel;
import com.calvalio.base.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Job 8: a heartbeat's stop event shows the minor stop screen; closed without its submit, the
 * event is kept to be shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginMinorAntiTest {

    @Test
    public void stopEventIsShownAndKeptWhenClosed() {
        // This test has no shared helper, so it sets the application and initialises the router
        // itself before the fragment needs them.
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EventModel remind = new EventModel();
        remind.action = 1;
        remind.view = "还可以玩10分钟";
        EventModel stop = new EventModel();
        stop.action = 2;
        stop.view = "今日游戏时间已用完";
        ArrayList<EventModel> events = new ArrayList<>();
        events.add(remind);
        events.add(stop);
        Bundle args = new Bundle();
        // Events travel as a serializable ArrayList under heart_event. The reminder is put first
        // so the check below shows the stop is not simply the first in the list.
        args.putSerializable("heart_event", events);
        MinorAntiFragment fragment = new MinorAntiFragment();
        fragment.setArguments(args);
        fragment.show(host.getFragmentManager(), "anti");
        // Executing pending transactions and idling the looper makes the fragment's views exist
        // before messageView is read.
        host.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        // The stop event (action 2) wins over the reminder.
        assertEquals("今日游戏时间已用完", fragment.messageView.getText().toString());

        // Dismissing closes the dialog without its submit button, the case in which the event is
        // expected to be kept.
        fragment.dismiss();
        host.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        String kept = host.getSharedPreferences("gsc_tags", Context.MODE_PRIVATE).getString("anti_message", null);
        assertNotNull(kept);
        assertTrue(kept.contains("今日游戏时间已用完"));
    }
}
