/*
 * Converts between dp and pixels using the given context's display density, rounding the result to
 * the nearest int.
 */
package com.calvalio.base.utils;

import android.content.Context;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

/**
 * 尺寸工具类
 */
public class DensityUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 根据手机的分辨率从dp单位转成px
     */
    public static int dip2px(Context context, float dpValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, dpValue}, null, changeQuickRedirect, true, 4803, new Class[]{Context.class, float.class}, int.class);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5, which is cast to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从px单位转成dp
     */
    public static int px2dip(Context context, float pxValue) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, pxValue}, null, changeQuickRedirect, true, 4804, new Class[]{Context.class, float.class}, int.class);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }

        float dpi = context.getResources().getDisplayMetrics().density;
        // Example: 100 px at density 3.0 gives 33.33 + 0.5, which is cast to 33 dp.
        return (int) (pxValue / dpi + 0.5f);
    }
}
