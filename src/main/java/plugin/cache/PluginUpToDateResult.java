package plugin.cache;

/**
 * A listed plugin whose version is within the config's version limit for its package, so the
 * copy already installed is used instead of a download.
 */
public class PluginUpToDateResult extends PluginInfo {
    public PluginUpToDateResult(String packageName, int version, boolean shouldLoad) {
        super(packageName, String.valueOf(version), null);
        this.load = shouldLoad;
    }
}
