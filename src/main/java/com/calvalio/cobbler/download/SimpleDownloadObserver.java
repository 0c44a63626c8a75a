/*
 * Implements every DownloadObserver callback with an empty body, so a subclass overrides only the
 * ones it uses and the rest are ignored.
 */
package com.calvalio.cobbler.download;

import com.http.lib.download.DownloadObserver;

/**
 * DownloadObserver of the shared downloader with empty answers; Cobbler overrides the ones it
 * needs.
 */
public class SimpleDownloadObserver implements DownloadObserver {
    @Override
    public void onCreate(long id) {
    }

    @Override
    public void onReady(long id) {
    }

    /**
     * Progress reports with speed and lengths are dropped unless a subclass overrides this.
     */
    @Override
    public void onLoading(long id, float speed, long currentLength, long totalLength, int progress) {
    }

    @Override
    public void onPause(long id, long currentLength, long totalLength) {
    }

    @Override
    public void onFinish(long id, String path, String filename) {
    }

    @Override
    public void onError(long id, String errorMsg, long currentLength, long totalLength) {
    }

    @Override
    public void onCancel(long id) {
    }
}
