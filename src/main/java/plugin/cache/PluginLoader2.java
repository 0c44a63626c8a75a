package plugin.cache;

import java.io.File;

import dalvik.system.DexFile;

/**
 * Opens a plugin APK's dex once so the runtime writes its optimized file, and reports how that
 * went.
 */
public class PluginLoader2 {

    public interface LoadCallback {
        void onStart(File lib, File oat);

        void onSuccess(File lib, File oat, String collection);

        void onFailed(File apk, File oat, Throwable cause);
    }

    /** callback may be null. */
    public static void load(File apk, File oat, boolean onlyVerifyAndOdex, LoadCallback callback) {
        if (callback != null) {
            callback.onStart(apk, oat);
        }
        try {
            oat.getParentFile().mkdirs();
            DexFile dex = DexFile.loadDex(apk.getAbsolutePath(), oat.getAbsolutePath(), 0);
            dex.close();
            if (callback != null) {
                callback.onSuccess(apk, oat, onlyVerifyAndOdex ? "verify" : "full");
            }
        } catch (Throwable t) {
            LogUtil.e("BgcPlugin", "odex of %s failed: %s", apk, t);
            if (callback != null) {
                callback.onFailed(apk, oat, t);
            }
        }
    }
}
