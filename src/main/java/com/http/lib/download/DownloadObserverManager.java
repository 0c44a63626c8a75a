/*
 * Keeps a list of download observers for each task and passes each task's current state to them on
 * the Android main thread. A download worker calls notifyObservers with a task id. The task is
 * looked up in TaskQueue, and a runnable posted to the main looper reads the task's state code and
 * calls the matching callback on every registered observer. For the finish, error and cancel
 * states it then calls EditorDownloader.removeTask. On cancel it may also delete the task's
 * resumable temp file.
 */
package com.http.lib.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载监听管理
 *
 */
public class DownloadObserverManager {

    public static DownloadObserverManager sManager = new DownloadObserverManager();

    /**
     * Maps each task id to its observers. Because the lists are copy-on-write, a callback may add
     * or remove observers while a notification loop is running, since each loop walks a snapshot.
     */
    public Map<Long, CopyOnWriteArrayList<DownloadObserver>> mTaskObservers = new HashMap<>();
    public final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static DownloadObserverManager getInstance() {
        return sManager;
    }

    /**
     * Registering an equal observer twice for one task is ignored, so each observer is called once
     * per notification.
     */
    public void registerObserver(long taskId, DownloadObserver observer) {
        CopyOnWriteArrayList<DownloadObserver> downloadObservers = mTaskObservers.get(taskId);
        if (downloadObservers == null) {
            downloadObservers = new CopyOnWriteArrayList<>();
            downloadObservers.add(observer);
        } else {
            if (downloadObservers.contains(observer)) {
                return;
            }
            downloadObservers.add(observer);
        }
        mTaskObservers.put(taskId, downloadObservers);
    }

    public void removeObserver(long taskId, DownloadObserver observer) {
        CopyOnWriteArrayList<DownloadObserver> downloadObservers = mTaskObservers.get(taskId);
        if (downloadObservers != null) {
            downloadObservers.remove(observer);
        }
    }

    /**
     * Empties the task's list but keeps its map entry, so later notifications find an empty list
     * and call no one.
     */
    public void removeObservers(long taskId) {
        CopyOnWriteArrayList<DownloadObserver> downloadObservers = mTaskObservers.get(taskId);
        if (downloadObservers != null) {
            downloadObservers.clear();
        }
    }

    public void notifyObservers(long taskId) {
        final CopyOnWriteArrayList<DownloadObserver> downloadObservers = mTaskObservers.get(taskId);
        if (downloadObservers == null) {
            return;
        }

        // A task that is no longer in TaskQueue gets no notification, even if observers are still
        // registered for it.
        final DownloadTask task = TaskQueue.getTaskById(taskId);
        if (task == null) {
            return;
        }

        // return on main thread
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The task's state and sizes are read only when this runs on the main thread, so
                // observers see the task as it is at that moment, not as it was when
                // notifyObservers was called.
                notifyObserver(downloadObservers, task);
            }
        });
    }

    private void notifyObserver(CopyOnWriteArrayList<DownloadObserver> downloadObservers, DownloadTask task) {
        DownloadTaskInfo taskInfo = task.getTaskInfo();
        final int downloadState = taskInfo.getDownloadState();
        // The default branch is written before case 7, but Java still matches 7 to its own case;
        // code 6 and any unlisted code reach default.
        switch (downloadState) {
            case 1: // 创建
                for (DownloadObserver downloadObserver : downloadObservers) {
                    downloadObserver.onCreate(taskInfo.getTaskId());
                }
                break;

            case 2: // 准备
                for (DownloadObserver downloadObserver : downloadObservers) {
                    downloadObserver.onReady(taskInfo.getTaskId());
                }
                break;

            case 3: // 下载中
                for (DownloadObserver downloadObserver : downloadObservers) {
                    // A total size of zero would divide by zero in the percentage, so the whole
                    // notification ends without calling any observer. For example, 250 of 1000
                    // bytes gives 250*100/1000 = 25.
                    if (taskInfo.getTotalSize() == 0) {
                        return;
                    }
                    downloadObserver.onLoading(taskInfo.getTaskId(), taskInfo.getDownloadSpeed(),
                            taskInfo.getTotalSize(), taskInfo.getLoadedSize(),
                            (int) (taskInfo.getLoadedSize() * 100 / taskInfo.getTotalSize()));
                }
                break;

            case 4: // 暂停
                for (DownloadObserver downloadObserver : downloadObservers) {
                    downloadObserver.onPause(taskInfo.getTaskId(), taskInfo.getTotalSize(),
                            taskInfo.getLoadedSize());
                }
                break;

            case 5: // 完成
                for (DownloadObserver downloadObserver : downloadObservers) {
                    downloadObserver.onFinish(taskInfo.getTaskId(), taskInfo.getDir(),
                            taskInfo.getFileName());
                }
                EditorDownloader.removeTask(taskInfo.getTaskId());
                break;

            default: // 错误及其他状态
                for (DownloadObserver downloadObserver : downloadObservers) {
                    downloadObserver.onError(taskInfo.getTaskId(), taskInfo.getDownloadHintMsg(),
                            taskInfo.getTotalSize(), taskInfo.getLoadedSize());
                }
                EditorDownloader.removeTask(taskInfo.getTaskId());
                break;

            case 7: // 取消
                for (DownloadObserver downloadObserver : downloadObservers) {
                    downloadObserver.onCancel(taskInfo.getTaskId());
                }
                // Only the resumable name.temp file is removed, and only when the task asks for
                // it; otherwise a later run would resume from that file.
                if (taskInfo.isDeleteFile()) {
                    File tempFile = task.getTempFile();
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                }
                EditorDownloader.removeTask(taskInfo.getTaskId());
                break;
        }
    }

}
