/*
 * Checks IdsManager's flow: a waiting callback gets the load failure, an id from the device
 * service reaches later callers at once, and that id is kept in shared preferences. tearDown nulls
 * the private singleton field by reflection and resets tracking, so each test builds a new
 * manager.
 */
package com.base.oaid;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.base.trackingdata.TrackTestSupport;
import com.bun.miitmdid.interfaces.IdSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TrackingOaidTest {

    @After
    public void tearDown() throws Exception {
        // The field is private, so reflection is needed to drop the instance between tests.
        Field field = IdsManager.class.getDeclaredField("manager");
        field.setAccessible(true);
        field.set(null, null);
        TrackTestSupport.reset();
    }

    @Test
    public void deviceAnswerReachesCallbacksAndPreference() {
        Application app = RuntimeEnvironment.getApplication();
        IdsManager manager = IdsManager.getInstance(app);
        manager.init();
        final String[] answer = new String[2];

        // No OAID library on this JVM: the failure is answered to the waiting callback.
        manager.getIds((code, msg, oaid, timeout) -> {
            // Records code and message as "code:msg", so a single string assertion checks both.
            answer[0] = code + ":" + msg;
        });
        assertEquals("-1:load so fail", answer[0]);

        // The device service answers an id: it is kept and later callers get it at once.
        manager.onSupport(new IdSupplier() {
            public boolean isSupported() { return true; }
            public boolean isLimited() { return false; }
            public boolean isSupportRequestOAIDPermission() { return false; }
            public String getOAID() { return "oaid-123"; }
        });
        // The assertion on the next line runs at once, which shows that with a stored id the
        // callback is called before getIds returns.
        manager.getIds((code, msg, oaid, timeout) -> answer[1] = code + ":" + oaid);
        assertEquals("0:oaid-123", answer[1]);
        // The id is written under the key oaid in the com.base.oaid preferences file.
        assertEquals("oaid-123", app.getSharedPreferences("com.base.oaid", Context.MODE_PRIVATE).getString("oaid", ""));
    }
}
