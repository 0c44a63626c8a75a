package plugin.cache;

import android.app.Application;

import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.framework.LoadedPlugin;
import com.base.bgcplugin.framework.PluginFramework;

import java.io.File;

/**
 * One plugin: its config id, package name, version and the MD5 of its APK, and where it is (or
 * is to be) installed. Two infos are equal when package name, version and MD5 are.
 */
public class PluginInfo {
    public String pluginId;
    public String packageName;
    public String version;
    public String md5;
    public String name;
    public boolean load = true;
    /** The APK this info was made from; null until there is one. */
    public String path;

    public PluginInfo() {
    }

    public PluginInfo(String packageName, String version, String md5) {
        this.packageName = packageName;
        this.version = version;
        this.md5 = md5;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }

    public String getPluginName() {
        return name;
    }

    public boolean shouldLoad() {
        return load;
    }

    public String getPath() {
        return path;
    }

    /** The installed APK of this version. */
    public File getInstalledApk() {
        return PluginStorage.apkFile(HostInitializer.getWorkDir(), packageName, version);
    }

    public boolean isInstalled() {
        return getInstalledApk().isFile();
    }

    /** Where a downloaded APK of this version is kept until it is installed. */
    public File getTargetFile() {
        File file = PluginStorage.downloadFile(HostInitializer.getWorkDir(), packageName, version);
        path = file.getAbsolutePath();
        return file;
    }

    /** Drops the loaded plugin and deletes the installed files of this version. */
    public void uninstall() throws PluginException {
        if (PluginFramework.getPluginManager() != null) {
            PluginFramework.getPluginManager().removeLoadedPlugin(packageName);
        }
        File dir = PluginStorage.versionDir(HostInitializer.getWorkDir(), packageName, version);
        if (!PluginStorage.deleteAll(dir)) {
            throw new PluginException("can't delete " + dir);
        }
    }

    /** Loads the installed APK of this plugin; it must be installed. */
    public LoadedPlugin load(Application application) throws PluginException {
        PluginPackage pluginPackage = new PluginPackage(PluginFramework.getPluginManager());
        pluginPackage.init(this);
        return new LoadedPlugin(PluginFramework.getPluginManager(), pluginPackage);
    }

    /** The plugin's Application once it is loaded, else null. */
    public Application getApplication() {
        LoadedPlugin loaded = PluginFramework.getPluginManager() == null ? null
                : PluginFramework.getPluginManager().getLoadedPlugin(packageName);
        return loaded == null ? null : loaded.getApplication();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PluginInfo)) {
            return false;
        }
        PluginInfo other = (PluginInfo) o;
        return eq(packageName, other.packageName) && eq(version, other.version)
                && (md5 == null ? other.md5 == null : md5.equalsIgnoreCase(other.md5));
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (packageName + "/" + version).hashCode();
    }

    @Override
    public String toString() {
        return "PluginInfo{" + pluginId + ", " + packageName + ", " + version + "}";
    }
}
