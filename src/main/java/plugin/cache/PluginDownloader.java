/*
 * Callers pass a URL and hear start, then progress, then either the downloaded file or the
 * failure.
 */
package plugin.cache;

import java.io.File;

/**
 * Fetches a plugin APK.
 */
public interface PluginDownloader {

    interface DownloadCallback {
        void start();

        void onProgress(long current, long total);

        void onSuccess(File file);

        void onFailure(Exception e);
    }

    void download(String url, DownloadCallback callback);
}
