/*
 * Holds two overloads named resolve: one picks the package an Intent targets, and the other
 * extracts native libraries. The extraction takes only .so files lying directly under lib/<abi>/
 * for the ABI in PluginFramework.appCpuAbi. It writes each one into libDir under its bare file
 * name and wraps any failure in a PluginException.
 */
package plugin.cache;

import android.content.Intent;

import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.framework.PluginFramework;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helpers of the plugin framework.
 */
public class PluginUtils {

    /** The plugin package an intent is aimed at: its marked target, else its component's. */
    public static String resolve(Intent intent) {
        if (intent == null) {
            return null;
        }
        String target = intent.getStringExtra("target.package");
        if (target != null) {
            return target;
        }
        return intent.getComponent() == null ? null : intent.getComponent().getPackageName();
    }

    /** Extracts the APK's lib/ABI/*.so for the host's ABI into libDir. */
    public static void resolve(String apkPath, File libDir) throws PluginException {
        String prefix = "lib/" + PluginFramework.appCpuAbi.get() + "/";
        try (ZipFile zip = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buf = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                String n = e.getName();
                // Example with ABI arm64-v8a: lib/arm64-v8a/libfoo.so is written as libfoo.so,
                // while lib/arm64-v8a/sub/libbar.so and lib/armeabi-v7a/libfoo.so are skipped.
                if (!n.startsWith(prefix) || !n.endsWith(".so") || n.indexOf('/', prefix.length()) >= 0) {
                    continue;
                }
                // Called only once a matching entry exists, so this method creates no lib dir for
                // an APK without libraries for this ABI.
                libDir.mkdirs();
                try (InputStream in = zip.getInputStream(e);
                     OutputStream out = new FileOutputStream(new File(libDir, n.substring(prefix.length())))) {
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
            }
        } catch (Exception e) {
            throw new PluginException("resolve native libs failed : " + apkPath, e);
        }
    }
}
