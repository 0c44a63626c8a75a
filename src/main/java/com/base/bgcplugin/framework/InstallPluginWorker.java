/*
 * Installs one plugin as a PluginTask: run wraps the given PluginInfo in a PluginPackage bound to
 * the manager and passes its APK and odex file to PluginLoader2. It then calls PluginUtils.resolve
 * with the plugin path and the package's library directory. Each run replaces the installedPlugin
 * field, which installedPlugin() reads back, so read it only after run has returned. Every method
 * first offers its arguments to PatchProxy.proxy, and when the result reports isSupported it
 * returns that result instead of running its own body.
 */
package com.base.bgcplugin.framework;

import android.os.SystemClock;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.PluginException;
import com.base.commonlib.utils.VersionUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import plugin.cache.PluginLoader2;
import plugin.cache.PluginPackage;
import plugin.cache.PluginInfo;
import plugin.cache.PluginTask;
import plugin.cache.PluginUtils;

import java.io.File;

public class InstallPluginWorker implements PluginTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared manager handed to each PluginPackage this worker creates.
     */
    public final InstalledPluginManager pluginManager;
    /**
     * Replaced on each run; null before the first run.
     */
    public PluginPackage installedPlugin;

    public InstallPluginWorker(InstalledPluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    public PluginInfo installedPlugin() {
        return installedPlugin;
    }

    @Override
    public boolean run(Object o) throws PluginException {
        // Generic PluginTask entry; the cast means any argument that is not a PluginInfo fails
        // with ClassCastException.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 605, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return run((PluginInfo) o);
    }

    private void install(File apk, File out, boolean onlyVerifyAndOdex) {
        if (PatchProxy.proxy(new Object[]{apk, out, new Byte(onlyVerifyAndOdex ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 604, new Class[]{File.class, File.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The callback only records a start time in onStart and ignores success; its one effect on
        // loading is the fallback in onFailed.
        PluginLoader2.load(apk, out, onlyVerifyAndOdex, new PluginLoader2.LoadCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;
            public long startTs;

            @Override
            public void onStart(File lib, File oat) {
                if (PatchProxy.proxy(new Object[]{lib, oat}, this, changeQuickRedirect, false, 606, new Class[]{File.class, File.class}, Void.TYPE).isSupported) {
                    return;
                }
                startTs = SystemClock.elapsedRealtime();
            }

            @Override
            public void onSuccess(File lib, File oat, String collection) {
            }

            @Override
            public void onFailed(File apk, File oat, Throwable cause) {
                // Returns early when the first attempt already ran with onlyVerifyAndOdex false;
                // the second load passes a null callback, so the fallback runs at most once per
                // install.
                if (PatchProxy.proxy(new Object[]{apk, oat, cause}, this, changeQuickRedirect, false, 607, new Class[]{File.class, File.class, Throwable.class}, Void.TYPE).isSupported || !onlyVerifyAndOdex) {
                    return;
                }
                // Retry without the interpret-only mode
                PluginLoader2.load(apk, oat, false, null);
            }
        });
    }

    public boolean run(PluginInfo pluginInfo) throws PluginException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pluginInfo}, this, changeQuickRedirect, false, 603, new Class[]{PluginInfo.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        installedPlugin = new PluginPackage(pluginManager);
        installedPlugin.init(pluginInfo);
        // True only when isLorHigher is true and isOorHigher is false; with both true it is false,
        // so the plain load is used from the start.
        boolean onlyVerifyAndOdex = VersionUtil.isLorHigher() && !VersionUtil.isOorHigher();
        install(installedPlugin.getApkFile(), installedPlugin.getOdexFile(), onlyVerifyAndOdex);
        // Called after install, whose outcome is not checked; run returns true unless an exception
        // escapes.
        PluginUtils.resolve(pluginInfo.getPath(), installedPlugin.getLibDir());
        return true;
    }
}
