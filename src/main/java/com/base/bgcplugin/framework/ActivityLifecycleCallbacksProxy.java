/*
 * Writes one debug line per activity lifecycle event under the tag BgcPlugin, naming the event and
 * the activity's class; saving instance state is the one event not logged.
 */
package com.base.bgcplugin.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered on a plugin's Application: logs the activity lifecycle the plugin sees, ahead of
 * the plugin's own callbacks.
 */
public class ActivityLifecycleCallbacksProxy implements Application.ActivityLifecycleCallbacks {
    /**
     * Uses the activity's class name rather than its toString, so a line reads like "resumed
     * a.b.MainActivity".
     */
    private static void log(String event, Activity activity) {
        plugin.cache.LogUtil.d("BgcPlugin", "%s %s", event, activity.getClass().getName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log("created", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log("started", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log("resumed", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log("paused", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log("stopped", activity);
    }

    /**
     * Left empty, so save-state events produce no line.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log("destroyed", activity);
    }
}
