/*
 * Shows short or long toasts on the main thread, whichever thread calls. init stores the
 * application context for the one-argument showToast, which does nothing before init. Every path
 * ends in the three-argument form, which drops a null context or empty text and then shows the
 * toast at once or posts it.
 */
package com.base.commonlib.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from any thread; an empty text shows nothing.
 */
public class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so posted toasts run there whichever thread
     * called.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Needs init first; does nothing before.
     */
    public static void showToast(String text) {
        if (sContext != null) {
            showToast(sContext, text, Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void showToast(Context context, final String text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context is used instead of the caller's, even when an activity is
        // passed.
        final Context app = context.getApplicationContext();
        // Shows at once only when already on the main thread; from any other thread the toast is
        // posted to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, duration).show();
                }
            });
        }
    }
}
