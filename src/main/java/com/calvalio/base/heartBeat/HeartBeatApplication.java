/*
 * Counts the app's started activities through lifecycle callbacks registered in onCreate, so the
 * static isForeground can tell whether any activity is started. The callbacks and isForeground
 * share one static counter, so onCreate must run first; until it does, or when Provider gives no
 * Application, the count stays 0 and isForeground returns false.
 */
package com.calvalio.base.heartBeat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calvalio.base.interfaces.IApplication;
import com.calvalio.base.interfaces.Provider;

/**
 * Started with the application (Provider.init): follows whether the game is in the foreground,
 * which the heartbeat asks before it reports play time.
 */
public class HeartBeatApplication implements IApplication {
    /**
     * Activity starts minus stops; for example, two starts and one stop leave 1.
     */
    private static int startedActivities;

    @Override
    public void onCreate() {
        Application application = Provider.getApplication();
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count at zero or above when a stop arrives with no counted
                // start, such as an activity started before the callbacks were registered.
                if (startedActivities > 0) {
                    startedActivities--;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * True while at least one activity of the game is started.
     */
    public static boolean isForeground() {
        return startedActivities > 0;
    }
}
