/*
 * Static helpers for placing the ball: getNotchParamsForP reports the first cutout rect
 * asynchronously, hasNotchScreen answers false, and getStatusBarHeight reads the system dimension.
 */
package com.calvalio.floatball.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.List;

/**
 * Notch (display cutout) and status bar facts the ball keeps clear of.
 */
public class NotchJudgeUtils {

    public interface INotch {
        void callBack(boolean isNotchStatusBar, Rect notchRect);
    }

    /** Answers once the window's insets are known (API 28+); below that, no notch. */
    public static void getNotchParamsForP(final Activity activity, final INotch notch) {
        final View decor = activity.getWindow().getDecorView();
        // Posting to the decor view defers the check until the view is attached, when
        // getRootWindowInsets can return insets; called earlier it may return null.
        decor.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = null;
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowInsets insets = decor.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null) {
                        List<Rect> rects = cutout.getBoundingRects();
                        // Only the first bounding rect is used; any other cutouts are ignored.
                        if (!rects.isEmpty()) rect = rects.get(0);
                    }
                }
                // Runs on the main thread; a null rect means no notch.
                notch.callBack(rect != null, rect);
            }
        });
    }

    /** Devices below API 28 report no notch here. */
    public static boolean hasNotchScreen(Activity activity) {
        return false;
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's status_bar_height dimen by name and gives 0 when it is not
        // found.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
