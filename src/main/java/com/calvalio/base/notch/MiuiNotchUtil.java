/*
 * Reports whether a notch is present by reading the ro.miui.notch system property, and describes
 * the notch as a full-width band across the top of the screen. hasMiuiNotch reaches
 * android.os.SystemProperties.getInt through reflection and treats only the value 1 as a notch.
 * getMiuiNotchRects takes its height from getNotchHeight, which reads the notch_height dimen from
 * the android package. Each method first defers to PatchProxy.proxy and returns its result when
 * isSupported is set.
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * @Title: MiuiNotchUtil.java
 * @Package com.calvalio.base.notch
 * @Description: 小米刘海屏工具类
 */
public class MiuiNotchUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int getNotchHeight(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4617, new Class[]{Context.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("notch_height", "dimen", "android");
        // getIdentifier returns 0 when the android package has no notch_height dimen, so the
        // height is reported as 0 in that case.
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static boolean hasMiuiNotch(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4616, new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Defaults to 0, which yields false; any failure in the reflection below leaves it at 0.
        int result = 0;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeParameters = new Class[2];
            typeParameters[0] = String.class;
            typeParameters[1] = int.class;
            //反射方法
            Method getInt = SystemProperties.getMethod("getInt", typeParameters);
            //参数
            Object[] parameters = new Object[2];
            parameters[0] = "ro.miui.notch";
            // Default value given to getInt, returned when the property is unset, so an unset
            // property also means no notch.
            parameters[1] = 0;
            result = (Integer) getInt.invoke(SystemProperties, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // 其他错误同样视为没有刘海
        }
        // Only exactly 1 counts as a notch; 0 or any other value gives false.
        return result == 1;
    }

    public static List<Rect> getMiuiNotchRects(Window win) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{win}, null, changeQuickRedirect, true, 4619, new Class[]{Window.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // The list always holds one rectangle, even when hasMiuiNotch would return false.
        ArrayList arrayList = new ArrayList();
        Context context = win.getContext();
        Rect rect = new Rect();
        // The band runs from x 0 to widthPixels and from y 0 to the notch height: width 1080 and
        // height 89 give Rect(0, 0, 1080, 89). When the dimen is missing, a zero-height band is
        // still added.
        rect.top = 0;
        rect.bottom = getNotchHeight(context);
        rect.left = 0;
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        rect.right = displayMetrics.widthPixels;
        arrayList.add(rect);
        return arrayList;
    }
}
