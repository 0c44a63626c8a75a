/*
 * Detects a display notch and reports its area by calling the HwNotchSizeUtil class through
 * reflection, so the code runs even where that class is absent. Both methods first pass their
 * arguments to PatchProxy.proxy and return its result when it reports isSupported. Otherwise
 * hasHuaweiNotch answers yes or no, and getHuaweiNotchRects builds a one-rectangle list centred on
 * the top edge. A reflection failure gives false or an empty list rather than an exception.
 */
package com.calvalio.base.notch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * @Title: HuaweiNotchUtil.java
 * @Package com.calvalio.base.notch
 * @Description: 华为刘海屏工具类
 */
public class HuaweiNotchUtil {
    /**
     * Passed to every PatchProxy.proxy call in this class; when that call reports isSupported, its
     * result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 判断是否是华为刘海屏
     */
    public static boolean hasHuaweiNotch(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4558, new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Stays false unless the reflective call completes, and the finally block returns it on
        // every path, including the logged failures.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    public static List<Rect> getHuaweiNotchRects(Window win) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{win}, null, changeQuickRedirect, true, 4560, new Class[]{Window.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Returned empty if any step below throws, so callers see an empty list when the notch
        // size cannot be read.
        ArrayList arrayList = new ArrayList();
        Rect rect = new Rect();
        try {
            Context context = win.getContext();
            ClassLoader classLoader = context.getClassLoader();
            Class cls = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = cls.getMethod("getNotchSize");
            // Index 0 is used as the notch width and index 1 as its height, as the lines below
            // read them.
            int[] iArr = (int[]) method.invoke((Object) null);
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // Centres the notch horizontally: widthPixels 1080 and size {400, 80} give left 340,
            // right 740, top 0 and bottom 80.
            int i = (displayMetrics.widthPixels - iArr[0]) / 2;
            rect.left = i;
            rect.bottom = iArr[1];
            rect.right = i + iArr[0];
            rect.top = 0;
            arrayList.add(rect);
            return arrayList;
        } catch (Exception e) {
            return arrayList;
        }
    }
}
