package com.base.bgcplugin.framework;

import android.app.ActivityThread;
import android.app.ApplicationPackageManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.base.bgcplugin.utils.Reflector;

/**
 * The host's package manager that also knows the loaded plugins: their package info and the
 * activities they resolve come first.
 */
public class PluginPackageManager extends ApplicationPackageManager {
    public final InstalledPluginManager pluginManager;

    public PluginPackageManager(Context host, InstalledPluginManager pluginManager) {
        // The host's ContextImpl is a hidden type, so it is set into mContext after construction.
        super(null, ActivityThread.getPackageManager());
        this.pluginManager = pluginManager;
        try {
            Reflector.with(this).field("mContext").set(baseContext(host));
        } catch (Exception e) {
            throw new IllegalStateException("host context", e);
        }
    }

    private static Context baseContext(Context context) {
        while (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        LoadedPlugin plugin = pluginManager.getLoadedPlugin(packageName);
        return plugin != null ? plugin.getPackageInfo() : super.getPackageInfo(packageName, flags);
    }

    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        ResolveInfo info = pluginManager.resolveActivity(intent);
        return info != null ? info : super.resolveActivity(intent, flags);
    }
}
