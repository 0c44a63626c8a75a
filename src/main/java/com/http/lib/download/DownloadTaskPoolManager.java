/*
 * Keeps one process-wide download pool behind a lazily created singleton and lets callers tune it,
 * feed it and shut it down. start() first recreates the pool under the instance lock if it has
 * been shut down, then submits the task. release() shuts the pool down and clears sManager, so the
 * next getInstance() builds a new manager with a fresh default pool. Sizes and keep-alive set
 * through the setters apply only to the current pool; any pool built later starts from the
 * defaults in DownloadTaskPool.newInstance().
 */
package com.http.lib.download;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.concurrent.TimeUnit;

/**
 * @description: DownloadTaskPoolManager
 */
public class DownloadTaskPoolManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * volatile, so the double-checked locking in getInstance() does not publish a manager whose
     * fields another thread cannot yet see.
     */
    public volatile static DownloadTaskPoolManager sManager;
    public DownloadTaskPool mDownloadPool = DownloadTaskPool.newInstance();

    public static DownloadTaskPoolManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8818, new Class[0], DownloadTaskPoolManager.class);
        if (proxyResult.isSupported) {
            return (DownloadTaskPoolManager) proxyResult.result;
        }

        if (sManager == null) {
            synchronized (DownloadTaskPoolManager.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the first check and taking the monitor.
                if (sManager == null) {
                    sManager = new DownloadTaskPoolManager();
                }
            }
        }
        return sManager;
    }

    public int getCorePoolSize() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8819, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }

        return mDownloadPool.getCorePoolSize();
    }

    public void setCorePoolSize(int corePoolSize) {
        if (PatchProxy.proxy(new Object[]{corePoolSize}, this, changeQuickRedirect, false, 8820, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // ThreadPoolExecutor throws IllegalArgumentException for a negative size; a larger core
        // size starts extra threads only if tasks are already waiting in the queue.
        mDownloadPool.setCorePoolSize(corePoolSize);
    }

    public int getMaxPoolSize() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8821, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }

        return mDownloadPool.getMaximumPoolSize();
    }

    public void setMaxPoolSize(int maxPoolSize) {
        if (PatchProxy.proxy(new Object[]{maxPoolSize}, this, changeQuickRedirect, false, 8822, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Must be above zero and at least the core size, or ThreadPoolExecutor throws
        // IllegalArgumentException.
        mDownloadPool.setMaximumPoolSize(maxPoolSize);
    }

    public long getKeepAliveTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8823, new Class[0], Long.TYPE);
        if (proxyResult.isSupported) {
            return (long) proxyResult.result;
        }

        return mDownloadPool.getKeepAliveTime(TimeUnit.MILLISECONDS);
    }

    public void setKeepAliveTime(long keepAliveTime) {
        if (PatchProxy.proxy(new Object[]{keepAliveTime}, this, changeQuickRedirect, false, 8824, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Milliseconds, matching getKeepAliveTime(); a negative value makes ThreadPoolExecutor
        // throw IllegalArgumentException.
        mDownloadPool.setKeepAliveTime(keepAliveTime, TimeUnit.MILLISECONDS);
    }

    public void start(DownloadTask task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 8825, new Class[]{DownloadTask.class}, Void.TYPE).isSupported) {
            return;
        }

        synchronized (this) {
            initExecutorIfNeed();
            mDownloadPool.execute(task);
        }
    }

    public void remove(DownloadTask task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 8826, new Class[]{DownloadTask.class}, Void.TYPE).isSupported) {
            return;
        }

        // ThreadPoolExecutor.remove takes the task only out of the waiting queue and does not stop
        // one already running; its boolean result is ignored.
        mDownloadPool.remove(task);
    }

    /**
     * 释放资源
     */
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8827, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        synchronized (this) {
            mDownloadPool.shutdown();
        }
        sManager = null;
    }

    private void initExecutorIfNeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8828, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (mDownloadPool.isShutdown()) {
            mDownloadPool = DownloadTaskPool.newInstance();
        }
    }
}
