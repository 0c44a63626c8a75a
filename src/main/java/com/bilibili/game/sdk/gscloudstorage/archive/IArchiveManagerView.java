/*
 * Contract of the archive screen. The local panel, the remote panel, uploading and downloading
 * each have a show/hide pair. The fetch, upload and download dialogs offer a retry, and the upload
 * and download retries take the same two infos as the matching presenter methods, so the action
 * can be repeated with the same arguments.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.gs.base.mvp.IView;

/**
 * The archive screen: a local and a remote panel, progress states and dialogs.
 */
public interface IArchiveManagerView extends IView {
    void showLocalArchiveInfo(ArchiveInfo info);

    void hideLocalArchiveInfo();

    void showRemoteArchiveInfo(ArchiveInfo info);

    void hideRemoteArchiveInfo();

    void showUploadingInfo();

    void hideUploadingInfo();

    void showDownloadingInfo();

    void hideDownloadingInfo();

    void showNotifyDialog(String title, String message, String positive, Runnable onPositive);

    void showRetryFetchDialog();

    void showRetryUploadDialog(ArchiveInfo localInfo, ArchiveInfo remoteInfo);

    void showRetryDownloadDialog(ArchiveInfo localInfo, ArchiveInfo remoteInfo);
}
