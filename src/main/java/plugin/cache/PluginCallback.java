package plugin.cache;

import com.base.bgcplugin.exception.PluginException;

/**
 * What a requester of a plugin hears while the plugins are downloaded, installed and loaded.
 * start and finish frame one whole load round; the others concern one plugin.
 */
public interface PluginCallback {
    void start();

    void finish();

    void startDownloadPlugin(PluginInfo info);

    void downloadPluginSuccess(PluginInfo info);

    void downloadPluginFailed(PluginInfo info, Exception e);

    void startInstallPlugin(PluginInfo info);

    void installPluginSuccess(PluginInfo info);

    void installPluginFailed(PluginInfo info, PluginException e);

    void unInstallPlugin(PluginInfo info, PluginException e);

    void startLoadPlugin(PluginInfo info);

    void loadPluginSuccess(PluginInfo info);

    void loadPluginFailed(PluginInfo info, PluginException e);
}
