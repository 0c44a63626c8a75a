package com.calvalio.pub.deploy;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.base.commonlib.digest.MD5;

import plugin.cache.ErrorRecorder;
import plugin.cache.LogUtil;
import plugin.cache.PluginDownloader;

import java.io.File;
import java.util.Map;

/**
 * The SDK's settings for the plugin manager: plugins are listed by the hot-deploy backend,
 * must be signed with the host's own key, and are downloaded with the default downloader.
 */
public class PluginConfig {
    public final Application app;

    public PluginConfig(Application app) {
        this.app = app;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isDebug() {
        return (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Hears errors besides the plugin events; none. */
    public ErrorRecorder getErrorRecorder() {
        return null;
    }

    /** Null: the manager's default downloader. */
    public PluginDownloader getDownloader() {
        return null;
    }

    public LogUtil.Callback getLogCallback() {
        return null;
    }

    public LogUtil.Config getLogConfig() {
        return new LogUtil.Config(isDebug());
    }

    /** MD5 (hex) of the host's signing certificate, which a plugin's must equal; null if unknown. */
    public String getSignature() {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES);
            return MD5.digest(info.signatures[0].toByteArray()).asHex();
        } catch (Exception e) {
            return null;
        }
    }

    /** Where debug builds pick up plugin APKs dropped in by DebugPluginReceiver. */
    public File getPluginDir() {
        File base = app.getExternalFilesDir(null);
        return new File(base != null ? base : app.getFilesDir(), "plugins");
    }

    public String getHostVersion() {
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The directory the installed plugins are scanned from. */
    public File getPluginSources() {
        return app.getDir("pp", Context.MODE_PRIVATE);
    }

    /** The plugin list (JSON) from the hot-deploy backend. */
    public String getHostPlugins() {
        return HotDeployManager.getInstance().fetchPluginConfig(getHostVersion());
    }

    /** Package name to highest version the host already carries; none. */
    public Map<String, Integer> getVersionLimits() {
        return null;
    }
}
