/*
 * Detects whether an activity's screen has a notch or display cutout, and returns the rectangles
 * it covers. Below API 26 both queries answer false or an empty list. From API 28 they read the
 * platform DisplayCutout from the decor view's root insets. On API 26–27 they defer to
 * ROM-specific helpers that RomUtil picks in a fixed order. The API 28 path also calls
 * updateNotchState, which fills the shared static fields once and then sets cutoutChecked so that
 * later calls skip it. Every method first lets PatchProxy supply a replacement result.
 */
package com.calvalio.gamecenter.floatball.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.notch.HuaweiNotchUtil;
import com.calvalio.base.notch.MiuiNotchUtil;
import com.calvalio.base.notch.OppoNotchUtil;
import com.calvalio.base.notch.RomUtil;
import com.calvalio.base.notch.VivoNotchUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class NotchUtil {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Written only by updateNotchState: true when at least one safe inset of the cutout is
     * non-zero.
     */
    public static boolean notchDetected;
    /**
     * Shared static list, appended to at most once, when the one successful detection finds a
     * notch.
     */
    public static List<Rect> notchRects = new ArrayList<>();
    /**
     * Set only after the insets, cutout mode and cutout all passed their checks; each early return
     * leaves it false, so a later call tries again.
     */
    public static boolean cutoutChecked;

    public static boolean hasNotch(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect,
                true, 6412,
                new Class[]{Activity.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        // From API 28 the platform cutout decides, and the vendor checks below are never reached
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return hasDisplayCutout(activity);
        }
        // Only API 26–27 reach here; the first matching ROM answers, and any other ROM gets false.
        if (RomUtil.isMiui()) {
            return MiuiNotchUtil.hasMiuiNotch(activity);
        }
        if (RomUtil.isHuawei()) {
            return HuaweiNotchUtil.hasHuaweiNotch(activity);
        }
        if (RomUtil.isVivo()) {
            return VivoNotchUtil.hasVivoNotch(activity);
        }
        if (RomUtil.isOppo()) {
            return OppoNotchUtil.hasOppoNotch(activity);
        }
        return false;
    }

    public static List<Rect> getNotchRects(Window window) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{window}, null, changeQuickRedirect,
                true, 6413,
                new Class[]{Window.class}, List.class);
        if (proxy.isSupported) {
            return (List<Rect>) proxy.result;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // A new empty list on each call, never the shared notchRects.
            return new ArrayList<>();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return getCutoutRects(window);
        }
        if (RomUtil.isMiui()) {
            return MiuiNotchUtil.getMiuiNotchRects(window);
        }
        if (RomUtil.isHuawei()) {
            return HuaweiNotchUtil.getHuaweiNotchRects(window);
        }
        if (RomUtil.isVivo()) {
            return VivoNotchUtil.getVivoNotchRects(window);
        }
        if (RomUtil.isOppo()) {
            return OppoNotchUtil.getOppoNotchRects(window);
        }
        return new ArrayList<>();
    }

    public static List<Rect> getCutoutRects(Window window) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{window}, null, changeQuickRedirect,
                true, 6414,
                new Class[]{Window.class}, List.class);
        if (proxy.isSupported) {
            return (List<Rect>) proxy.result;
        }

        // Called to refresh the shared static state; the list returned below is built separately
        // from the current insets, not copied from notchRects.
        updateNotchState(window);
        List<Rect> rects = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = window.getDecorView();
            // Null before the decor view is attached to a window, which yields an empty list.
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout dc = windowInsets.getDisplayCutout();
                if (dc != null) {
                    // Unlike updateNotchState, rectangles are added even when every safe inset is
                    // zero, and the cutout mode is not checked.
                    rects.addAll(dc.getBoundingRects());
                }
            }
        }
        return rects;
    }

    /**
     * Synchronized so that concurrent callers cannot both pass the cutoutChecked test and add the
     * same rectangles twice.
     */
    public static synchronized void updateNotchState(Window window) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{window}, null, changeQuickRedirect,
                true, 6416,
                new Class[]{Window.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }

        if (cutoutChecked) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        final View decorView = window.getDecorView();
        final WindowInsets windowInsets = decorView.getRootWindowInsets();
        // Returning here without setting cutoutChecked lets a call made after the view is attached
        // retry.
        if (windowInsets == null) {
            return;
        }

        // With LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER the window never extends into the cutout area,
        // so nothing is recorded and the check stays pending.
        final int layoutInDisplayCutoutMode = window.getAttributes().layoutInDisplayCutoutMode;
        // 不支持全屏显示
        if (layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
            return;
        }

        final DisplayCutout dc = windowInsets.getDisplayCutout();
        if (dc == null) {
            return;
        }

        // A top safe inset of 80 px with the others at 0 gives true; all four at 0 gives false
        // even though a cutout object exists.
        notchDetected = dc != null && (dc.getSafeInsetTop() != 0 || dc.getSafeInsetBottom() != 0
                || dc.getSafeInsetLeft() != 0 || dc.getSafeInsetRight() != 0);
        if (notchDetected) {
            notchRects.addAll(dc.getBoundingRects());
        }
        // Set after the addAll, so the rectangles are added only once while this flag stays true.
        cutoutChecked = true;
    }

    public static boolean hasDisplayCutout(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect,
                true, 6415,
                new Class[]{Activity.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        Window window = activity.getWindow();
        // Called for its effect on the static fields; the result below is recomputed from the live
        // insets and ignores both notchDetected and the cutout mode.
        updateNotchState(window);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = window.getDecorView();
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            // Missing insets, for example before attachment, give false.
            DisplayCutout cutout = windowInsets == null ? null : windowInsets.getDisplayCutout();
            if (cutout != null
                    && (cutout.getSafeInsetTop() != 0 || cutout.getSafeInsetBottom() != 0
                    || cutout.getSafeInsetLeft() != 0 || cutout.getSafeInsetRight() != 0)) {
                return true;
            }
        }
        return false;
    }

}
