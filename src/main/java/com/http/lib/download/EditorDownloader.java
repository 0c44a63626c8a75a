/*
 * A static facade over three shared stores: TaskQueue holds tasks by id and url,
 * DownloadTaskPoolManager holds the thread pool, and DownloadObserverManager holds listeners per
 * id. A download goes through addTask first, which validates the request and either registers a
 * new task or reuses one with the same id or url. startTask then submits it; addTask itself
 * submits nothing to the pool. Starting, pausing and cancelling move the numeric state in
 * DownloadTaskInfo among 1, 3, 4 and 7. pauseTask and removeTask also take the task out of the
 * pool's queue, and only removeTask drops it from TaskQueue and clears its observers.
 */
package com.http.lib.download;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.List;

/**
 * @description: 提供下载方法结构体
 */
public class EditorDownloader {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 添加任务到下载队列
     */
    public static void addTask(DownloadRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, 8829, new Class[]{DownloadRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        addTask(request, null);
    }

    /**
     * 添加任务到下载队列，并订阅任务进度变化
     */
    public static void addTask(DownloadRequest request, DownloadObserver observer) {
        if (PatchProxy.proxy(new Object[]{request, observer}, null, changeQuickRedirect, true, 8830, new Class[]{DownloadRequest.class, DownloadObserver.class}, Void.TYPE).isSupported) {
            return;
        }

        // TextUtils.isEmpty is true for null as well as an empty string, so a missing file name,
        // directory or url stops here. The observer, if any, gets onError with the request's own
        // id and two zero values, and nothing is queued.
        if (TextUtils.isEmpty(request.fileName) || TextUtils.isEmpty(request.filePath) || TextUtils.isEmpty(request.url)) {
            if (observer != null) {
                observer.onError(request.taskId, "Task info is incomplete", 0, 0);
            }
            return;
        }

        // The id is looked up first; if a task with this id already exists, nothing else runs, so
        // the observer passed in is not registered on this path.
        DownloadTask task = TaskQueue.getTaskById(request.taskId);
        if (task == null) {
            // A different id but the same url reuses the existing task instead of queueing a
            // second download of that url.
            task = TaskQueue.getTaskByUrl(request.url);
            if (task == null) {
                if (observer != null) {
                    subjectTask(request.taskId, observer);
                }
                // A new DownloadTaskInfo starts in state 1, which startTask accepts, so the task
                // waits in TaskQueue until startTask is called for its id.
                DownloadTaskInfo info = new DownloadTaskInfo(request);
                task = new DownloadTask(info);
                TaskQueue.addTask(task);
            } else {
                long taskId = task.getTaskInfo().getTaskId();
                if (observer != null) {
                    subjectTask(taskId, observer);
                }
                // The caller's request is rewritten to carry the existing task's id, so later
                // calls made with request.taskId reach the shared task. For example, a request
                // with id 9 for a url already queued as id 5 ends with request.taskId equal to 5.
                request.taskId = taskId;
            }
        }
    }

    /**
     * 添加任务到下载队列，默认不订阅该任务进度变化
     */
    public static void addTask(List<DownloadRequest> requests) {
        if (PatchProxy.proxy(new Object[]{requests}, null, changeQuickRedirect, true, 8831, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        // Each request goes through addTask(DownloadRequest) with no observer, so an incomplete
        // request is skipped silently while the rest are still added; a null list throws
        // NullPointerException.
        for (DownloadRequest request : requests) {
            addTask(request);
        }
    }

    /**
     * 开始执行下载任务
     */
    public static void startTask(long taskId) {
        if (PatchProxy.proxy(new Object[]{taskId}, null, changeQuickRedirect, true, 8832, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // If TaskQueue has no task for the id, nothing happens; a task paused into state 4 is
        // submitted again here and returns to state 3.
        DownloadTask task = TaskQueue.getTaskById(taskId);
        // Only a task in state 1, or a paused task in state 4, is started. Setting state 3 before
        // submitting makes a repeated startTask for the same id do nothing.
        if (task != null && (task.getTaskInfo().getDownloadState() == 1 || task.getTaskInfo().getDownloadState() == 4)) {
            task.getTaskInfo().setDownloadState(3);
            DownloadTaskPoolManager.getInstance().start(task);
        }
    }

    /**
     * 取消正在下载的任务
     */
    public static void cancelAllTask(boolean isNeedDeleteFile) {
        if (PatchProxy.proxy(new Object[]{(byte) (isNeedDeleteFile ? 1 : 0)}, null, changeQuickRedirect, true, 8833, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Every task, background ones included, gets the delete flag and is moved to state 7.
        List<DownloadTask> tasks = TaskQueue.getAllTasks(true);
        for (DownloadTask task : tasks) {
            task.getTaskInfo().setDeleteFile(isNeedDeleteFile);
            cancelTask(task);
        }
    }

    /**
     * 取消正在下载的任务，不删除文件
     */
    public static void cancelAllTask() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8834, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        cancelAllTask(false);
    }

    /**
     * 是否同时删除文件，默认false：不删除
     */
    public static void cancelTask(long taskId, boolean isNeedDeleteFile) {
        if (PatchProxy.proxy(new Object[]{taskId, (byte) (isNeedDeleteFile ? 1 : 0)}, null, changeQuickRedirect, true, 8837, new Class[]{Long.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        DownloadTask task = TaskQueue.getTaskById(taskId);
        if (task != null) {
            // An unknown id leaves task null, so the flag is skipped and cancelTask(DownloadTask)
            // ignores the null. For a known task, the flag is set first, so the task already
            // carries it when its state turns to 7.
            task.getTaskInfo().setDeleteFile(isNeedDeleteFile);
        }
        cancelTask(task);
    }

    /**
     * 默认不删除文件
     */
    public static void cancelTask(long taskId) {
        if (PatchProxy.proxy(new Object[]{taskId}, null, changeQuickRedirect, true, 8835, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        cancelTask(taskId, false);
    }

    /**
     * 是否同时删除文件，默认false：不删除
     */
    public static void cancelTask(String url, boolean isNeedDeleteFile) {
        if (PatchProxy.proxy(new Object[]{url, (byte) (isNeedDeleteFile ? 1 : 0)}, null, changeQuickRedirect, true, 8838, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        DownloadTask task = TaskQueue.getTaskByUrl(url);
        if (task != null) {
            // Same as the id variant, except the task is the one TaskQueue returns for this url.
            task.getTaskInfo().setDeleteFile(isNeedDeleteFile);
        }
        cancelTask(task);
    }

    /**
     * 默认不删除文件
     */
    public static void cancelTask(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 8836, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        cancelTask(url, false);
    }

    /**
     * 取消下载任务
     */
    public static void cancelTask(DownloadTask task) {
        if (PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 8852, new Class[]{DownloadTask.class}, Void.TYPE).isSupported) {
            return;
        }

        if (task != null) {
            // Cancelling is only this state change; the task stays in TaskQueue and in the pool,
            // unlike pauseTask and removeTask, which also call the pool's remove.
            task.getTaskInfo().setDownloadState(7);
        }
    }

    /**
     * 根据 url 批量取消任务
     */
    public static void cancelTasks(String... taskUrls) {
        if (PatchProxy.proxy(new Object[]{taskUrls}, null, changeQuickRedirect, true, 8839, new Class[]{String[].class}, Void.TYPE).isSupported) {
            return;
        }

        // Each url is cancelled without deleting files; an empty array does nothing.
        for (String url : taskUrls) {
            cancelTask(url);
        }
    }

    /**
     * 暂停任务
     */
    public static void pauseTask(long taskId) {
        if (PatchProxy.proxy(new Object[]{taskId}, null, changeQuickRedirect, true, 8841, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        DownloadTask task = TaskQueue.getTaskById(taskId);
        // Only state 3, which startTask sets on submission, can be paused; a task in any other
        // state is left unchanged.
        if (task != null && task.getTaskInfo().getDownloadState() == 3) {
            task.getTaskInfo().setDownloadState(4);
            // Speed is set to zero so getDownloadSpeed() reads 0 while paused; the pool removal
            // drops only a run still waiting in the queue, not one already running.
            task.getTaskInfo().setDownloadSpeed(0);
            DownloadTaskPoolManager.getInstance().remove(task);
        }
    }

    /**
     * 核心线程数。
     */
    public static int getCorePoolSize() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8842, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }

        // This call, like each pool setting below, creates the manager and its default pool if
        // none exists yet.
        return DownloadTaskPoolManager.getInstance().getCorePoolSize();
    }

    /**
     * 设置核心线程数。
     */
    public static void setCorePoolSize(int corePoolSize) {
        if (PatchProxy.proxy(new Object[]{corePoolSize}, null, changeQuickRedirect, true, 8845, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Applies only to the pool the manager holds now; after release(), the next manager starts
        // again from the defaults.
        DownloadTaskPoolManager.getInstance().setCorePoolSize(corePoolSize);
    }

    /**
     * 获取最大线程数。
     */
    public static int getMaxPoolSize() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8843, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }

        return DownloadTaskPoolManager.getInstance().getMaxPoolSize();
    }

    /**
     * 设置最大线程数。
     */
    public static void setMaxPoolSize(int maxPoolSize) {
        if (PatchProxy.proxy(new Object[]{maxPoolSize}, null, changeQuickRedirect, true, 8846, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        DownloadTaskPoolManager.getInstance().setMaxPoolSize(maxPoolSize);
    }

    /**
     * 闲置线程存活时间。
     */
    public static long getKeepAliveTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8844, new Class[0], Long.TYPE);
        if (proxyResult.isSupported) {
            return (long) proxyResult.result;
        }

        return DownloadTaskPoolManager.getInstance().getKeepAliveTime();
    }

    /**
     * 设置闲置线程存活时间。
     */
    public static void setKeepAliveTime(long keepAliveTime) {
        if (PatchProxy.proxy(new Object[]{keepAliveTime}, null, changeQuickRedirect, true, 8847, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        DownloadTaskPoolManager.getInstance().setKeepAliveTime(keepAliveTime);
    }

    /**
     * 释放资源
     */
    public static void release() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8840, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Every task is first moved to state 7 without deleting files, then the pool is shut down
        // and the singleton cleared. Tasks stay in TaskQueue, and the next pool call builds a new
        // manager.
        cancelAllTask();
        DownloadTaskPoolManager.getInstance().release();
    }

    /**
     * 订阅该任务进度变化
     */
    public static void subjectTask(long taskId, DownloadObserver observer) {
        if (PatchProxy.proxy(new Object[]{taskId, observer}, null, changeQuickRedirect, true, 8848, new Class[]{Long.TYPE, DownloadObserver.class}, Void.TYPE).isSupported) {
            return;
        }

        // Observers are keyed only by task id and stay registered under it until
        // removeTaskObserver, removeTaskObservers or removeTask drops them.
        DownloadObserverManager.getInstance().registerObserver(taskId, observer);
    }

    /**
     * 取消指定的任务进度订阅
     */
    public static void removeTaskObserver(long taskId, DownloadObserver observer) {
        if (PatchProxy.proxy(new Object[]{taskId, observer}, null, changeQuickRedirect, true, 8849, new Class[]{Long.TYPE, DownloadObserver.class}, Void.TYPE).isSupported) {
            return;
        }

        DownloadObserverManager.getInstance().removeObserver(taskId, observer);
    }

    /**
     * 取消订阅任务进度
     */
    public static void removeTaskObservers(long taskId) {
        if (PatchProxy.proxy(new Object[]{taskId}, null, changeQuickRedirect, true, 8850, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        DownloadObserverManager.getInstance().removeObservers(taskId);
    }

    /**
     * 获取任务信息
     */
    public static DownloadTask getTask(long taskId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{taskId}, null, changeQuickRedirect, true, 8851, new Class[]{Long.TYPE}, DownloadTask.class);
        if (proxyResult.isSupported) {
            return (DownloadTask) proxyResult.result;
        }

        // Null when TaskQueue holds no task with this id, which is the case addTask and startTask
        // check for.
        return TaskQueue.getTaskById(taskId);
    }

    /**
     * 移除任务
     */
    public static void removeTask(long taskId) {
        if (PatchProxy.proxy(new Object[]{taskId}, null, changeQuickRedirect, true, 8853, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        DownloadTask task = TaskQueue.getTaskById(taskId);
        // An unknown id gives null, which removeTask(DownloadTask) ignores.
        removeTask(task);
    }

    public static void removeTask(DownloadTask task) {
        if (PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 8854, new Class[]{DownloadTask.class}, Void.TYPE).isSupported) {
            return;
        }

        if (task != null) {
            // The pool removal takes out only a run still waiting in the queue; a task already
            // running is not stopped by this call, even though it then leaves TaskQueue and loses
            // its observers.
            DownloadTaskPoolManager.getInstance().remove(task);

            TaskQueue.removeTask(task.getTaskInfo().getTaskId());
            DownloadObserverManager.getInstance().removeObservers(task.getTaskInfo().getTaskId());
        }
    }
}
