/*
 * Keeps a process-wide registry of download tasks keyed by task id, split into a foreground and a
 * background LongSparseArray. addTask routes each task by its background flag and refuses an id
 * already present in either array, so an id lives in at most one array at a time. Lookups by id or
 * URL check the foreground array first and fall back to the background one, and removal and
 * listing follow the same split. The state is static, so every caller shares the same two arrays.
 */
package com.http.lib.download;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.ArrayList;

/**
 * 维护所有的DownloadTask
 */
public class TaskQueue {

    public static ChangeQuickRedirect changeQuickRedirect;
    // 保存所有前台正在运行的任务
    public static LongSparseArray<DownloadTask> mTaskArray = new LongSparseArray<>();
    // 保存所有后台正在运行的任务
    public static LongSparseArray<DownloadTask> mBackgroundTaskArray = new LongSparseArray<>();

    /**
     * 添加任务
     */
    public static void addTask(DownloadTask task) {
        // If the patch proxy reports the call as supported, the method returns here and none of
        // the code below runs; the same guard opens every method of this class.
        if (PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 8855, new Class[]{DownloadTask.class}, Void.TYPE).isSupported) {
            return;
        }
        long taskId = task.getTaskInfo().getTaskId();
        // The first task registered for an id wins: a later task with the same id is dropped
        // silently, even if its background flag differs.
        if (mTaskArray.indexOfKey(taskId) >= 0 || mBackgroundTaskArray.indexOfKey(taskId) >= 0) {
            return;
        }
        if (task.getTaskInfo().isBackground()) {
            mBackgroundTaskArray.put(taskId, task);
        } else {
            mTaskArray.put(taskId, task);
        }
    }

    /**
     * 通过id获取任务
     */
    public static DownloadTask getTaskById(long taskId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(taskId)}, null, changeQuickRedirect, true, 8858, new Class[]{Long.TYPE}, DownloadTask.class);
        if (result.isSupported) {
            return (DownloadTask) result.result;
        }
        DownloadTask task = mTaskArray.get(taskId);
        // A null from the foreground array means the id is absent there, so the background array
        // is checked; null is returned when neither holds it.
        if (task == null) {
            task = mBackgroundTaskArray.get(taskId);
        }
        return task;
    }

    /**
     * 通过url获取任务
     */
    public static DownloadTask getTaskByUrl(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 8859, new Class[]{String.class}, DownloadTask.class);
        if (result.isSupported) {
            return (DownloadTask) result.result;
        }
        // Linear scan in ascending id order, since LongSparseArray keeps its keys sorted; the
        // first match wins, and TextUtils.equals treats two nulls as equal, so a null url finds a
        // task whose url is also null.
        for (int i = 0; i < mTaskArray.size(); i++) {
            DownloadTask task = mTaskArray.valueAt(i);
            if (task != null && task.getTaskInfo() != null && TextUtils.equals(task.getTaskInfo().getUrl(), url)) {
                return task;
            }
        }
        for (int i = 0; i < mBackgroundTaskArray.size(); i++) {
            DownloadTask task = mBackgroundTaskArray.valueAt(i);
            if (task != null && task.getTaskInfo() != null && TextUtils.equals(task.getTaskInfo().getUrl(), url)) {
                return task;
            }
        }
        return null;
    }

    /**
     * 获取所有任务
     */
    public static ArrayList<DownloadTask> getAllTasks(boolean isAddBackground) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isAddBackground ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8860, new Class[]{Boolean.TYPE}, ArrayList.class);
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        ArrayList<DownloadTask> list = new ArrayList<>();
        for (int i = 0; i < mTaskArray.size(); i++) {
            DownloadTask task = mTaskArray.valueAt(i);
            if (task != null) {
                list.add(task);
            }
        }
        // The list is built fresh on each call with foreground tasks first, so changing it does
        // not touch the registry.
        if (isAddBackground) {
            for (int i = 0; i < mBackgroundTaskArray.size(); i++) {
                DownloadTask task = mBackgroundTaskArray.valueAt(i);
                if (task != null) {
                    list.add(task);
                }
            }
        }
        return list;
    }

    /**
     * 移除指定任务
     */
    public static void removeTask(long taskId) {
        if (PatchProxy.proxy(new Object[]{new Long(taskId)}, null, changeQuickRedirect, true, 8856, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Removing an absent key from LongSparseArray does nothing, so an unknown id leaves both
        // arrays unchanged.
        if (mTaskArray.indexOfKey(taskId) >= 0) {
            mTaskArray.remove(taskId);
        } else {
            mBackgroundTaskArray.remove(taskId);
        }
    }

    /**
     * 移除所有任务
     */
    public static void removeAllTask(boolean isNeedRemoveBackground) {
        if (PatchProxy.proxy(new Object[]{new Byte(isNeedRemoveBackground ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8857, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Foreground tasks are always dropped, while background tasks survive unless the flag is
        // true.
        mTaskArray.clear();
        if (isNeedRemoveBackground) {
            mBackgroundTaskArray.clear();
        }
    }
}
