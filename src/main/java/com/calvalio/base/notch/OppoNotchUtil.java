/*
 * Detects a notch by asking the PackageManager for the system feature
 * com.oppo.feature.screen.heteromorphism. It describes the notch as a fixed-size rectangle centred
 * at the top of the screen. Both methods defer to PatchProxy.proxy first and return its result
 * when isSupported is set.
 */
package com.calvalio.base.notch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: OppoNotchUtil.java
 * @Package com.calvalio.base.notch
 * @Description: OPPO刘海屏工具类
 */
public class OppoNotchUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 判断是否是oppo刘海屏
     */
    public static boolean hasOppoNotch(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4582, new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // hasSystemFeature returns false when the feature is not declared, so devices without it
        // report no notch.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static List<Rect> getOppoNotchRects(Window win) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{win}, null, changeQuickRedirect, true, 4583, new Class[]{Window.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Always returns one rectangle; this method does not consult hasOppoNotch.
        ArrayList arrayList = new ArrayList();
        Context context = win.getContext();
        Rect rect = new Rect();
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // The size is fixed at 324 by 80 pixels regardless of density, and only the horizontal
        // position follows the screen: widthPixels 1080 gives left 378 and right 702.
        int i = (displayMetrics.widthPixels - 324) / 2;
        rect.left = i;
        rect.right = i + 324;
        rect.top = 0;
        rect.bottom = 80;
        arrayList.add(rect);
        return arrayList;
    }
}
