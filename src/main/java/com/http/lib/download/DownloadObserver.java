package com.http.lib.download;

/**
 * Hears one download task's state changes, on the main thread.
 */
public interface DownloadObserver {
    void onCreate(long taskId);

    void onReady(long taskId);

    void onLoading(long taskId, float speed, long totalSize, long loadedSize, int progress);

    void onPause(long taskId, long totalSize, long loadedSize);

    void onFinish(long taskId, String dir, String fileName);

    void onError(long taskId, String errorMsg, long totalSize, long loadedSize);

    void onCancel(long taskId);
}
