/*
 * Keeps its map current by acting as an ErrorRecorder. loadPluginSuccess adds or replaces the
 * entry for the package, unInstallPlugin drops it, and every other event is ignored. The lookups
 * read only this map, so they answer only for plugins that loaded and have not been uninstalled
 * since.
 */
package plugin.cache;

import com.base.bgcplugin.exception.PluginException;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers the plugins that loaded, by package name, and forgets uninstalled ones.
 */
public class PluginRegistry implements ErrorRecorder {
    /**
     * Keyed by package name, so a later load of another version of the same package replaces the
     * earlier entry.
     */
    private final Map<String, PluginInfo> loaded = new ConcurrentHashMap<>();

    public boolean hasPlugin(String packageName) {
        return packageName != null && loaded.containsKey(packageName);
    }

    public PluginInfo getPluginInfo(String packageName) {
        return packageName == null ? null : loaded.get(packageName);
    }

    /** The loaded plugin whose config id is pluginId, or null. */
    public PluginInfo getPluginInfoById(String pluginId) {
        // This is a linear scan of the loaded infos. A null pluginId matches nothing. If two infos
        // share an id, the one returned depends on the map's iteration order.
        for (PluginInfo info : loaded.values()) {
            if (pluginId != null && pluginId.equals(info.getPluginId())) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void loadPluginSuccess(PluginInfo info) {
        loaded.put(info.getPackageName(), info);
    }

    @Override
    public void unInstallPlugin(PluginInfo info, PluginException e) {
        loaded.remove(info.getPackageName());
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onPluginList(ArrayList<PluginInfo> list) {
    }

    @Override
    public void start() {
    }

    @Override
    public void finish() {
    }

    @Override
    public void startDownloadPlugin(PluginInfo info) {
    }

    @Override
    public void downloadPluginSuccess(PluginInfo info) {
    }

    @Override
    public void downloadPluginFailed(PluginInfo info, Exception e) {
    }

    @Override
    public void startInstallPlugin(PluginInfo info) {
    }

    @Override
    public void installPluginSuccess(PluginInfo info) {
    }

    @Override
    public void installPluginFailed(PluginInfo info, PluginException e) {
    }

    @Override
    public void startLoadPlugin(PluginInfo info) {
    }

    @Override
    public void loadPluginFailed(PluginInfo info, PluginException e) {
    }
}
