/*
 * Detects a notch by calling isFeatureSupport of android.util.FtFeature through reflection with
 * the flag 0x20. It describes the notch as a rectangle 100 dp wide and 27 dp tall, centred on the
 * top edge. Each method first defers to PatchProxy.proxy and returns its result when isSupported
 * is set. Reflection failures are logged and reported as no notch.
 */
package com.calvalio.base.notch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * @Title: VivoNotchUtil.java
 * @Package com.calvalio.base.notch
 * @Description: vivo刘海屏工具类
 */
public class VivoNotchUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 判断是否是vivo刘海屏
     */
    public static boolean hasVivoNotch(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4614, new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Returned by the finally block on every path, so it stays false when the class or method
        // is missing or the call throws.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) method.invoke(FtFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    public static List<Rect> getVivoNotchRects(Window win) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{win}, null, changeQuickRedirect, true, 4615, new Class[]{Window.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Always returns one rectangle, whether or not hasVivoNotch is true.
        ArrayList arrayList = new ArrayList();
        Rect rect = new Rect();
        Context context = win.getContext();
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so these lines turn 100 dp and 27 dp into pixels
        // using the display density; the int casts truncate any fraction.
        int applyDimension = (int) TypedValue.applyDimension(1, 100.0f, displayMetrics);
        int applyDimension2 = (int) TypedValue.applyDimension(1, 27.0f, displayMetrics);
        // With density 3.0 and widthPixels 1080, the width is 300 and the height 81, giving left
        // 390, right 690, top 0 and bottom 81.
        int i = (displayMetrics.widthPixels - applyDimension) / 2;
        rect.left = i;
        rect.right = applyDimension + i;
        rect.top = 0;
        rect.bottom = applyDimension2;
        arrayList.add(rect);
        return arrayList;
    }
}
