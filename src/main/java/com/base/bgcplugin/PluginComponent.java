package com.base.bgcplugin;

/**
 * Entry class every plugin ships as "<package>.RouterInject": inject registers the plugin's
 * routes with the host when it loads.
 */
public interface PluginComponent {
    void inject();
}
