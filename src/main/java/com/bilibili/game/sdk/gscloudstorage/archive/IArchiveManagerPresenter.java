/*
 * Presenter of the archive screen: it attaches and detaches the view, refreshes the local and
 * remote panels, and uploads, downloads or deletes. Upload and download receive both the local and
 * the remote info.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;

/**
 * Actions of the archive screen.
 */
public interface IArchiveManagerPresenter {
    void attachView(IArchiveManagerView view);

    void detachView();

    void updateLocalArchiveInfo();

    void updateRemoteArchiveInfo();

    void uploadLocalArchive(ArchiveInfo localInfo, ArchiveInfo remoteInfo);

    void downloadRemoteArchive(ArchiveInfo localInfo, ArchiveInfo remoteInfo);

    void deleteRemoteArchive(ArchiveInfo remoteInfo);
}
