/*
 * Reports JVM heap figures in megabytes, read from the Runtime singleton. Each method first asks
 * PatchProxy whether a replacement implementation handles the call, and returns that result
 * instead when it does.
 */
package com.calvalio.gamecenter.floatball.util;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class MemoryUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static float getUsedMemoryMb() {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6436, new Class[0], Float.TYPE);
        if (proxy.isSupported) {
            return (float) proxy.result;
        }
        final Runtime runtime = Runtime.getRuntime();
        final long mb = 1024 * 1024;
        // Used heap is allocated minus free, divided as floats so the fraction is kept: 67108864
        // total minus 16777216 free gives 50331648 bytes, which is 48.0 MB.
        return (float) (runtime.totalMemory() - runtime.freeMemory()) / mb;
    }

    public static float getMaxMemoryMb() {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6437, new Class[0], Float.TYPE);
        if (proxy.isSupported) {
            return (float) proxy.result;
        }
        final long mb = 1024 * 1024;
        // maxMemory is the heap ceiling the VM will try to use, not what is allocated now.
        return (float) Runtime.getRuntime().maxMemory() / mb;
    }
}
