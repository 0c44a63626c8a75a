package plugin.cache;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, after what is running now.
 */
public class TaskRunner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
