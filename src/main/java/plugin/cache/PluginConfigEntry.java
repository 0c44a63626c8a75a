package plugin.cache;

import org.json.JSONObject;

/**
 * A plugin the config lists, with the URL its APK is downloaded from.
 */
public class PluginConfigEntry extends PluginInfo {
    public String downloadUrl;

    /** Reads {"id", "package_name", "version", "md5", "url", "name", "load"}. */
    public static PluginConfigEntry fromJson(JSONObject json) {
        PluginConfigEntry entry = new PluginConfigEntry();
        entry.pluginId = json.optString("id", null);
        entry.packageName = json.optString("package_name", null);
        entry.version = json.optString("version", null);
        entry.md5 = json.optString("md5", null);
        entry.downloadUrl = json.optString("url", null);
        entry.name = json.optString("name", entry.pluginId);
        entry.load = json.optBoolean("load", true);
        return entry;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** Deletes an earlier download of this version, so it is fetched again. */
    public void clearCache() {
        getTargetFile().delete();
    }
}
