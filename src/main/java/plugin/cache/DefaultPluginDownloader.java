/*
 * The download file name comes from the URL's hash, so a URL always maps to the same name in the
 * same directory. The callback first hears start, then progress while loading, and ends with a
 * success naming the file or a failure for an error or a cancel. The task is added with its
 * observer before it is started.
 */
package plugin.cache;

import android.content.Context;

import com.http.lib.download.DownloadObserver;
import com.http.lib.download.DownloadRequest;
import com.http.lib.download.EditorDownloader;

import java.io.File;

/**
 * Downloads plugin APKs with the SDK's downloader into the cache dir's "plugin_download"; the
 * callback hears the result on the main thread.
 */
public class DefaultPluginDownloader implements PluginDownloader {
    public final File dir;

    public DefaultPluginDownloader(Context context) {
        this.dir = new File(context.getCacheDir(), "plugin_download");
    }

    @Override
    public void download(String url, final DownloadCallback callback) {
        // Same URL, same name: a hash of -1 gives "ffffffff.apk".
        String fileName = Integer.toHexString(url.hashCode()) + ".apk";
        DownloadRequest request = new DownloadRequest.Builder()
                .url(url)
                .fileName(fileName)
                .filePath(dir.getAbsolutePath())
                .build();
        // start is called before the task is added, so it comes before any observer event.
        callback.start();
        EditorDownloader.addTask(request, new DownloadObserver() {
            @Override
            public void onCreate(long id) {
            }

            @Override
            public void onReady(long id) {
            }

            @Override
            public void onPause(long id, long total, long loaded) {
            }

            @Override
            public void onLoading(long id, float speed, long total, long loaded, int progress) {
                callback.onProgress(loaded, total);
            }

            @Override
            public void onFinish(long id, String path, String name) {
                // The saved file is rebuilt from the directory and name the downloader reports.
                callback.onSuccess(new File(path, name));
            }

            @Override
            public void onError(long id, String message, long total, long loaded) {
                callback.onFailure(new Exception(message));
            }

            @Override
            public void onCancel(long id) {
                // A cancel reaches the callback as a failure that names the URL.
                callback.onFailure(new Exception("download cancelled : " + url));
            }
        });
        // The task is started by the id of the request added above.
        EditorDownloader.startTask(request.taskId);
    }
}
