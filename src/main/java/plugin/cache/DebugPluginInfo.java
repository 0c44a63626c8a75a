package plugin.cache;

import android.content.pm.PackageParser;

import com.base.bgcplugin.exception.InitializationException;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.commonlib.digest.MD5;

import java.io.File;

/**
 * A plugin APK dropped into the debug plugin dir; its package name and version come from its
 * manifest.
 */
public class DebugPluginInfo extends PluginInfo {

    public DebugPluginInfo(InstalledPluginManager manager, File apk) throws InitializationException {
        try {
            PackageParser.Package pkg = PackageParserUtil.parsePackage(manager.getHostContext(), apk, 0);
            packageName = pkg.packageName;
            version = String.valueOf(pkg.mVersionCode);
            md5 = MD5.digest(apk).asHex();
            name = packageName;
            path = apk.getAbsolutePath();
        } catch (Exception e) {
            throw new InitializationException("bad debug plugin " + apk, e);
        }
    }
}
