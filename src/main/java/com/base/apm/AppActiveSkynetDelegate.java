/*
 * Counts started activities through lifecycle callbacks registered once on the application, so
 * isAppForeground tells whether at least one activity sits between onActivityStarted and
 * onActivityStopped. Skynet.init passes its application here; a second call or a null application
 * changes nothing.
 */
package com.base.apm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Knows whether the app has a started activity, for the performance issues.
 */
public enum AppActiveSkynetDelegate {
    INSTANCE;

    private int startedActivities;
    private boolean registered;

    public synchronized void init(Application application) {
        if (registered || application == null) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The floor at zero keeps the count from going negative when a stop arrives for an
                // activity that started before the callbacks were registered.
                if (startedActivities > 0) {
                    startedActivities--;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public boolean isAppForeground() {
        // Before init, or with no started activity, the count is zero and this returns false.
        return startedActivities > 0;
    }
}
