package plugin.cache;

import android.content.Context;

import java.io.File;

/**
 * Layout of the plugin work dir: root/package/version/ holds base.apk, oat/ and lib/ of an
 * installed plugin; root/package/version.apk is a download not yet installed.
 */
public class PluginStorage {
    public final Context context;
    public final File root;

    public PluginStorage(Context context, File root) {
        this.context = context;
        this.root = root;
    }

    public static File versionDir(File root, String packageName, String version) {
        return new File(new File(root, packageName), version);
    }

    public static File apkFile(File root, String packageName, String version) {
        return new File(versionDir(root, packageName, version), "base.apk");
    }

    public static File downloadFile(File root, String packageName, String version) {
        return new File(new File(root, packageName), version + ".apk");
    }

    /** Deletes file or directory; true when nothing is left. */
    public static boolean deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        return file.delete() || !file.exists();
    }
}
