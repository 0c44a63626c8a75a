/*
 * PatchManager ends a patch on onError or onFinish, ignoring onLoading progress.
 */
package com.calvalio.cobbler.api;

import java.io.File;

public interface PatchDownloadCallback {
    void onError(Exception exception);

    void onFinish(File file);

    void onLoading(long currentLength, long totalLength, int progress);
}
