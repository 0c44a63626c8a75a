/*
 * Holds the changing state of one download: the request it was built from, plus sizes, progress,
 * speed, a numeric state, hint text and a delete-file flag. The id, url, directory, file name,
 * headers and background flag are read through mRequest at each call. The progress fields are
 * plain setters with no checks, so a loaded size larger than the total is stored as given.
 * EditorDownloader moves the state between 1, 3, 4 and 7, and it sets the delete flag before it
 * cancels.
 */
package com.http.lib.download;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.Map;

/**
 * @description: 下载的任务信息
 */
public class DownloadTaskInfo {
    /**
     * Read by PatchProxy.proxy in toString; when that call reports isSupported, its result is
     * returned instead of the built string.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 下载任务信息
     */
    public DownloadRequest mRequest;

    /**
     * 文件总大小
     */
    public long mTotalSize;

    /**
     * 已下载文件大小
     */
    public long mLoadedSize;

    /**
     * 下载进度
     */
    public int mDownloadProgress;

    /**
     * 下载速度
     */
    public float mDownloadSpeed;

    /**
     * 下载状态
     */
    public int mDownloadState = 1;

    /**
     * 下载失败等提示信息
     */
    public String mDownloadHintMsg;

    /**
     * 是否同时删除文件，默认false：不删除
     */
    public boolean mIsDeleteFile;

    public DownloadTaskInfo(DownloadRequest request) {
        // request must be non-null, since clone() is called on it; every request-backed getter
        // below reads the object returned by clone().
        mRequest = request.clone();
    }

    public void setTotalSize(long size) {
        mTotalSize = size;
    }

    public void setLoadedSize(long size) {
        mLoadedSize = size;
    }

    public void setDownloadProgress(int progress) {
        mDownloadProgress = progress;
    }

    /**
     * State starts at 1. EditorDownloader.startTask submits a task in state 1 or a paused one in
     * state 4, and pauseTask only acts on state 3.
     */
    public void setDownloadState(int state) {
        mDownloadState = state;
    }

    public void setDownloadHintMsg(String hint) {
        mDownloadHintMsg = hint;
    }

    public void setDownloadSpeed(float speed) {
        mDownloadSpeed = speed;
    }

    public void setDeleteFile(boolean deleteFile) {
        mIsDeleteFile = deleteFile;
    }

    /**
     * Reads mRequest at each call, so the id is whatever taskId that request object holds at that
     * moment.
     */
    public long getTaskId() {
        return mRequest.taskId;
    }

    public boolean isBackground() {
        return mRequest.isBackground;
    }

    public String getDir() {
        return mRequest.filePath;
    }

    public String getUrl() {
        return mRequest.url;
    }

    public Map<String, String> getHeaders() {
        return mRequest.headers;
    }

    public String getFileName() {
        return mRequest.fileName;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public long getLoadedSize() {
        return mLoadedSize;
    }

    public int getDownloadProgress() {
        return mDownloadProgress;
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    public String getDownloadHintMsg() {
        return mDownloadHintMsg;
    }

    public float getDownloadSpeed() {
        return mDownloadSpeed;
    }

    public boolean isDeleteFile() {
        return mIsDeleteFile;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8813, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // mIsDeleteFile is left out of this string, and mRequest is rendered by DownloadRequest's
        // own toString.
        return "DownloadTaskInfo{" +
                "mRequest=" + mRequest +
                ", mTotalSize=" + mTotalSize +
                ", mLoadedSize=" + mLoadedSize +
                ", mDownloadProgress=" + mDownloadProgress +
                ", mDownloadSpeed=" + mDownloadSpeed +
                ", mDownloadState=" + mDownloadState +
                ", mDownloadHintMsg='" + mDownloadHintMsg + '\'' +
                '}';
    }
}
