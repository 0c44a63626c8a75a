package plugin.cache;

import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.commonlib.digest.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the installed plugins in the storage and removes the ones no longer wanted.
 */
public class PluginLoader {
    public final PluginStorage storage;
    public final PluginEventDispatcher dispatcher;

    public PluginLoader(PluginStorage storage, PluginEventDispatcher dispatcher) {
        this.storage = storage;
        this.dispatcher = dispatcher;
    }

    /**
     * Installed plugins under sourceDir (the storage root when null), by package name; each
     * info's MD5 is that of its installed APK.
     */
    public Map<String, List<PluginInfo>> scanPlugins(InstalledPluginManager manager, File sourceDir) throws PluginException {
        File root = sourceDir != null ? sourceDir : storage.root;
        Map<String, List<PluginInfo>> result = new HashMap<>();
        File[] packages = root.listFiles(File::isDirectory);
        if (packages == null) {
            return result;
        }
        try {
            for (File pkgDir : packages) {
                File[] versions = pkgDir.listFiles(File::isDirectory);
                if (versions == null) {
                    continue;
                }
                List<PluginInfo> list = new ArrayList<>();
                for (File versionDir : versions) {
                    File apk = new File(versionDir, "base.apk");
                    if (!apk.isFile()) {
                        continue;
                    }
                    PluginInfo info = new PluginInfo(pkgDir.getName(), versionDir.getName(), MD5.digest(apk).asHex());
                    info.path = apk.getAbsolutePath();
                    list.add(info);
                }
                if (!list.isEmpty()) {
                    result.put(pkgDir.getName(), list);
                }
            }
        } catch (Exception e) {
            throw PluginException.convert(e);
        }
        return result;
    }

    /** Uninstalls each plugin and reports it with its reason from errors. */
    public void removeFromConfig(List<PluginInfo> plugins, List<PluginException> errors) {
        for (int i = 0; i < plugins.size(); i++) {
            PluginInfo info = plugins.get(i);
            try {
                info.uninstall();
            } catch (PluginException e) {
                dispatcher.reportError(e);
            }
            dispatcher.unInstallPlugin(info, errors.get(i));
        }
    }

    /** Deletes the other installed versions of a freshly installed plugin. */
    public void onInstalled(PluginInfo info) {
        File[] versions = new File(storage.root, info.getPackageName()).listFiles();
        if (versions == null) {
            return;
        }
        for (File f : versions) {
            if (f.isDirectory() && !f.getName().equals(info.getVersion())) {
                PluginStorage.deleteAll(f);
            }
        }
    }

    /** A plugin that failed its checks is reported; the manager then uninstalls it. */
    public void handleVerifyFailure(PluginInfo info, PluginException e) {
        LogUtil.e("BgcPlugin", "verify failed for %s: %s", info.getPackageName(), e);
        dispatcher.reportError(e);
    }
}
