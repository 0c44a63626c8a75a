package com.calvalio.phone_login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.utils.CommonUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Test side of the login tests: the SDK knows its application and routes, and its hosts point at
 * the backend stand-in on loopback.
 */
public class LoginTestBackend {
    public BackendServer server;

    public static LoginTestBackend start() throws Exception {
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        ToastUtils.init(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        LoginTestBackend backend = new LoginTestBackend();
        backend.server = BackendServer.start(0);
        return backend;
    }

    public void stop() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (at most 15 s).
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
