/*
 * Installs, when enabled, a crash-reporting handler as the process-wide default uncaught-exception
 * handler. The new handler wraps whichever default was set before, so that earlier handler still
 * runs after the report. Availability is fixed at construction, and the no-argument constructor
 * enables it.
 */
package com.base.apm.jcrash;

import android.app.Application;

import com.base.apm.plugin.Plugin;
import com.base.apm.plugin.PluginListener;
import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;

/**
 * Java Crash plugin
 *
 * 捕获Java层面崩溃
 */
public class JCrashPlugin extends Plugin {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read only in init; false leaves the default handler untouched.
     */
    public boolean isAvailable;

    public JCrashPlugin() {
        this(true);
    }

    public JCrashPlugin(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    @Override
    public void init(Application application, PluginListener listener) {
        // When the proxy reports isSupported, init returns before super.init and before any
        // handler is installed.
        if (PatchProxy.proxy(new Object[]{application, listener}, this, changeQuickRedirect, false, 44, new Class[]{Application.class, PluginListener.class}, Void.TYPE).isSupported) {
            return;
        }
        super.init(application, listener);

        if (isAvailable) {
            Thread.UncaughtExceptionHandler originHandler = Thread.getDefaultUncaughtExceptionHandler();
            SkynetUncaughtExceptionHandler handler = new SkynetUncaughtExceptionHandler(originHandler);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
