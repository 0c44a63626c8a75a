package plugin.cache;

import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.framework.InstalledPluginManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the plugin list of the config: the JSON the backend answers, whose "data" array holds
 * one entry per plugin. Entries without package name, version, MD5 or URL are reported and
 * skipped.
 */
public class PluginResolver {
    public final InstalledPluginManager manager;
    public String hostPlugins;

    public PluginResolver(InstalledPluginManager manager) {
        this.manager = manager;
    }

    public void setHostPlugins(String hostPlugins) {
        this.hostPlugins = hostPlugins;
    }

    public List<PluginConfigEntry> resolve(PluginEventDispatcher dispatcher) {
        List<PluginConfigEntry> list = new ArrayList<>();
        if (hostPlugins == null || hostPlugins.isEmpty()) {
            return list;
        }
        try {
            JSONArray data = new JSONObject(hostPlugins).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                PluginConfigEntry entry = PluginConfigEntry.fromJson(data.getJSONObject(i));
                if (entry.packageName == null || entry.version == null || entry.md5 == null || entry.downloadUrl == null) {
                    dispatcher.reportError(new PluginException("incomplete plugin config : " + data.get(i)));
                    continue;
                }
                list.add(entry);
            }
        } catch (Exception e) {
            dispatcher.reportError(new PluginException("bad plugin config", e));
        }
        return list;
    }
}
