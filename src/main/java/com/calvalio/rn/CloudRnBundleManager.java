/*
 * Looks up the RN bundle plug-in by its package name in the plug-in manager and hands the result
 * to the listener at once, on the calling thread. When peekInstance returns no manager, the
 * listener gets null, just as when no plug-in is installed.
 */
package com.calvalio.rn;

import plugin.cache.PluginInfo;
import plugin.cache.PluginManager;

/**
 * Finds the RN bundle plug-in among the installed plug-ins.
 */
public class CloudRnBundleManager {
    public static final String RN_PLUGIN = "com.calvalio.rn.bundle";

    private static final CloudRnBundleManager INSTANCE = new CloudRnBundleManager();

    public OnBundleLoadListener listener;

    public interface OnBundleLoadListener {
        /**
         * The plug-in, or null when none is installed.
         */
        void onLoaded(PluginInfo pluginInfo);
    }

    public static CloudRnBundleManager getInstance() {
        return INSTANCE;
    }

    public void load(OnBundleLoadListener onBundleLoadListener) {
        // The listener stays stored in the shared instance until release clears it.
        listener = onBundleLoadListener;
        PluginManager manager = PluginManager.peekInstance();
        PluginInfo info = manager == null ? null : manager.getPluginInfo(RN_PLUGIN);
        if (listener != null) {
            listener.onLoaded(info);
        }
    }

    public void release() {
        listener = null;
    }
}
