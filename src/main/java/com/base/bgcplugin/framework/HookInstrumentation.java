package com.base.bgcplugin.framework;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * The host's instrumentation with plugin activities added: a stub activity start that carries a
 * plugin target is turned back into the plugin's activity, made by the plugin's class loader.
 * As the main handler's callback it hands every message to the callback it replaced.
 */
public class HookInstrumentation extends Instrumentation implements Handler.Callback {
    public final InstalledPluginManager pluginManager;
    public final Instrumentation origin;
    public Handler.Callback originCallback;

    public HookInstrumentation(InstalledPluginManager pluginManager, Instrumentation origin) {
        this.pluginManager = pluginManager;
        this.origin = origin;
    }

    public void setOriginCallback(Handler.Callback callback) {
        this.originCallback = callback;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        String target = intent == null ? null : intent.getStringExtra("target.activity");
        LoadedPlugin plugin = intent == null ? null : pluginManager.getLoadedPlugin(intent);
        if (target != null && plugin != null) {
            return origin.newActivity(plugin.getClassLoader(), target, intent);
        }
        return origin.newActivity(cl, className, intent);
    }

    /** The instrumentation's end goes to the one it replaced, which holds the main thread. */
    @Override
    public void finish(int resultCode, Bundle results) {
        origin.finish(resultCode, results);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return originCallback != null && originCallback.handleMessage(msg);
    }
}
