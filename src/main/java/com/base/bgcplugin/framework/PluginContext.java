/*
 * Gives plugin code a Context whose class loading, resources, assets, theme, application info and
 * package name come from the loaded plugin, while everything not overridden here, such as system
 * services, files and starting components, goes to the wrapped base context.
 */
package com.base.bgcplugin.framework;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * Context of a plugin: the host's context, with the plugin's class loader, resources and
 * application info.
 */
public class PluginContext extends ContextWrapper {
    public final LoadedPlugin plugin;

    /**
     * Uses the host context as base, so plugin code reaches the host's system services and files.
     */
    public PluginContext(LoadedPlugin plugin) {
        this(plugin, plugin.getHostContext());
    }

    public PluginContext(LoadedPlugin plugin, Context base) {
        super(base);
        this.plugin = plugin;
    }

    @Override
    public ClassLoader getClassLoader() {
        return plugin.getClassLoader();
    }

    @Override
    public Resources getResources() {
        return plugin.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return plugin.getAssets();
    }

    @Override
    public Resources.Theme getTheme() {
        return plugin.getTheme();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return plugin.getApplicationInfo();
    }

    @Override
    public String getPackageName() {
        return plugin.getPackageName();
    }

    @Override
    public Context getApplicationContext() {
        // Falls back to the base's application context while the plugin has no Application of its
        // own.
        return plugin.getApplication() != null ? plugin.getApplication() : getBaseContext().getApplicationContext();
    }
}
