package com.base.apm.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The one background thread on which Skynet builds and reports issues.
 */
public class SkynetHandlerThread {
    private static HandlerThread thread;
    private static Handler handler;

    public static synchronized Handler getDefaultHandler() {
        if (handler == null) {
            thread = new HandlerThread("skynet");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
