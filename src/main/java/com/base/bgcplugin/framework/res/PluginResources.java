/*
 * Resources over the plugin's AssetManager that use the host's display metrics and configuration.
 * Resource names that the plugin's own lookup does not resolve are looked up again in the host
 * Resources under the host's package name.
 */
package com.base.bgcplugin.framework.res;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

/**
 * 插件中找不到的资源ID回退到宿主中查找
 */
public class PluginResources extends Resources {
    public Resources hostResources;
    public Context hostContext;

    public PluginResources(AssetManager assets, Context hostContext, Resources hostResources) {
        super(assets, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
        this.hostResources = hostResources;
        this.hostContext = hostContext;
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{name, defType, defPackage}, this, changeQuickRedirect, false, 823,
                new Class[]{String.class, String.class, String.class}, int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        // A result of 0 means the name did not resolve against the plugin assets.
        int result = super.getIdentifier(name, defType, defPackage);
        if (result == 0) {
            // The caller's defPackage is replaced by the host package name, so a miss for "icon"
            // as a drawable is retried against the host package; if the host also misses, 0 is
            // returned.
            result = hostResources.getIdentifier(name, defType, hostContext.getPackageName());
        }
        return result;
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
