/*
 * init copies the identity fields from a PluginInfo and sets versionDir under the manager's work
 * dir. When the info's APK lies elsewhere, init creates oat and lib and then copies the APK to
 * versionDir/base.apk. path is then set to base.apk. The file getters are all derived from
 * versionDir, so they are meaningful only after init.
 */
package plugin.cache;

import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.commonlib.io.FileUtil;

import java.io.File;

/**
 * The installed files of one plugin version: base.apk, its oat dir and its native lib dir.
 * init copies the info's APK into place when it is not there yet.
 */
public class PluginPackage extends PluginInfo {
    public final InstalledPluginManager manager;
    public File versionDir;

    public PluginPackage(InstalledPluginManager manager) {
        this.manager = manager;
    }

    public void init(PluginInfo info) throws PluginException {
        pluginId = info.getPluginId();
        packageName = info.getPackageName();
        version = info.getVersion();
        md5 = info.getMd5();
        name = info.getPluginName();
        load = info.shouldLoad();
        versionDir = PluginStorage.versionDir(manager.getPluginWorkDir(), packageName, version);
        File apk = getApkFile();
        try {
            // When path is null, or already names base.apk, as for an info from scanPlugins,
            // nothing is copied and init just attaches to the existing files; File.equals compares
            // abstract paths, not canonical ones.
            if (info.getPath() != null && !new File(info.getPath()).equals(apk)) {
                getOptimizedDir().mkdirs();
                getLibDir().mkdirs();
                FileUtil.copyFile(new File(info.getPath()), apk);
            }
        } catch (Exception e) {
            throw new PluginException("install copy failed : " + packageName, e);
        }
        path = apk.getAbsolutePath();
    }

    public File getApkFile() {
        return new File(versionDir, "base.apk");
    }

    public File getOptimizedDir() {
        return new File(versionDir, "oat");
    }

    public File getOdexFile() {
        return new File(getOptimizedDir(), "base.odex");
    }

    public File getLibDir() {
        return new File(versionDir, "lib");
    }

    public File getNativeLibDir() {
        return getLibDir();
    }

    public String getResourceTag() {
        return packageName;
    }

    public String getResourceVersion() {
        return version;
    }
}
