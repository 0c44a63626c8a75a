/*
 * Checks that a started crash plugin records an uncaught Java crash as a java_crash log, uploads
 * it, and still passes the crash on to the handler that was installed before it. setUp clears the
 * tracking singletons and the backend's stored logs, starts the local backend server, saves the
 * current default handler and nulls Skynet's private sInstance so that init builds a new instance.
 * tearDown puts the saved handler back, so later tests do not inherit the plugin's handler.
 */
package com.base.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.BackendServer;
import backend.TrackingBackend;

import com.base.apm.jcrash.JCrashPlugin;
import com.base.trackingdata.TrackTestSupport;
import com.base.trackingdata.storage.database.DataBaseManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TrackingApmTest {
    private BackendServer server;
    private Thread.UncaughtExceptionHandler saved;

    @Before
    public void setUp() throws Exception {
        TrackTestSupport.reset();
        TrackingBackend.instance.reset();
        server = BackendServer.start(0);
        // Kept so that tearDown can restore it after the plugin has replaced the process-wide
        // handler.
        saved = Thread.getDefaultUncaughtExceptionHandler();
        // Reflection is needed because sInstance is private; without this step an instance from an
        // earlier test could keep its old plugins.
        Field field = Skynet.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        server.stop();
        TrackTestSupport.reset();
    }

    @Test
    public void javaCrashIsCapturedAsIssueAndChainedToPreviousHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TrackTestSupport.startTrack(app);
        final Throwable[] forwarded = new Throwable[1];
        // This is the handler the plugin must chain to; a one-slot array lets the lambda record
        // the throwable, since a lambda cannot assign a local variable.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> forwarded[0] = e);

        // As initApm does it.
        Skynet.Builder builder = new Skynet.Builder(app);
        builder.isDebug(false);
        builder.plugin(new JCrashPlugin());
        Skynet.init(builder.build());
        Skynet.with().startAllPlugins();

        RuntimeException crash = new RuntimeException("wrapper", new IllegalStateException("boom"));
        // After startAllPlugins the default handler is the plugin's handler, so this call goes
        // through the plugin and then on to the saved one.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // assertSame shows that the same object was passed on, not a wrapped one or a copy.
        assertSame(crash, forwarded[0]);
        DataBaseManager db = DataBaseManager.getInstance(app);
        // Storage and upload run in the background, so the test polls until the backend has
        // received a java_crash log.
        assertTrue(TrackTestSupport.waitFor(() -> !TrackingBackend.instance.logsOf("java_crash").isEmpty()));
        JSONObject kvs = TrackingBackend.instance.logsOf("java_crash").get(0).getJSONObject("kvs");
        // extensions is a JSON string inside kvs, so it is parsed a second time.
        JSONObject ext = new JSONObject(kvs.getString("extensions"));
        // The recorded type and message are those of the wrapped cause, not those of the
        // RuntimeException wrapper.
        assertEquals("java.lang.IllegalStateException", ext.getString("errorType"));
        assertEquals("boom", ext.getString("errorMessage"));
        assertTrue(TrackTestSupport.waitFor(() -> db.queryLatestBean("java_crash").isUploaded()));
    }
}
