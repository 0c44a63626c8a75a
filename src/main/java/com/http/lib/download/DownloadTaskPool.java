/*
 * Builds the thread pool that runs download tasks: a ThreadPoolExecutor that adds only factory
 * methods with fixed defaults and an execute override routed through PatchProxy. newInstance()
 * passes 4 core threads, 10 maximum threads and a 3000 ms keep-alive to newInstance(int, int,
 * long). That method adds a bounded queue of 200, a factory that numbers its threads, and a
 * discard-oldest rejection policy. DownloadTaskPoolManager holds one instance and calls
 * newInstance() again when the old pool has been shut down.
 */
package com.http.lib.download;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description: 添加任务名，方便查询
 */
public class DownloadTaskPool extends ThreadPoolExecutor {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * With the bounded queue, the pool grows past these 4 threads only once the queue is full.
     * While no task has finished, tasks 1 to 4 each start a thread, tasks 5 to 204 wait in the
     * queue, and tasks 205 to 210 start threads up to the maximum of 10.
     */
    public static final int DEFAULT_CORE_POOL_SIZE = 4;
    public static final int DEFAULT_MAX_POOL_SIZE = 10;
    /**
     * Taken as milliseconds by newInstance(int, int, long); it ends only idle threads above the
     * core count, because core threads are not allowed to time out here.
     */
    public static final long DEFAULT_KEEP_ALIVE_TIME = 3000L;
    public static final int MAX_WORK_QUEUE_CAPACITY = 200;

    public DownloadTaskPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public DownloadTaskPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public DownloadTaskPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public DownloadTaskPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    public static DownloadTaskPool newInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8814, new Class[0], DownloadTaskPool.class);
        if (proxyResult.isSupported) {
            return (DownloadTaskPool) proxyResult.result;
        }

        return newInstance(DEFAULT_CORE_POOL_SIZE,
                DEFAULT_MAX_POOL_SIZE,
                DEFAULT_KEEP_ALIVE_TIME);
    }

    public static DownloadTaskPool newInstance(int corePoolSize, int maxPoolSize, long keepAliveTime) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{corePoolSize, maxPoolSize, keepAliveTime}, null, changeQuickRedirect, true, 8815, new Class[]{int.class, int.class, long.class}, DownloadTaskPool.class);
        if (proxyResult.isSupported) {
            return (DownloadTaskPool) proxyResult.result;
        }

        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(MAX_WORK_QUEUE_CAPACITY);
        ThreadFactory threadFactory = new ThreadFactory() {
            public ChangeQuickRedirect changeQuickRedirect;

            // Starts at 1 and belongs to this one factory, so a pool rebuilt by newInstance names
            // its threads from #1 again.
            private final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 8817, new Class[]{Runnable.class}, Thread.class);
                if (proxyResult.isSupported) {
                    return (Thread) proxyResult.result;
                }

                return new Thread(r, "editor-download-#" + mCount.getAndIncrement());
            }
        };

        // Once all 10 threads are busy and 200 tasks wait, a new task makes this policy drop the
        // task at the head of the queue, the one that has waited longest. The new task is then
        // retried, and the caller gets no error.
        RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardOldestPolicy();

        return new DownloadTaskPool(corePoolSize,
                maxPoolSize,
                keepAliveTime,
                TimeUnit.MILLISECONDS,  // 线程存活时间
                workQueue,
                threadFactory,
                handler // 当队列和线程池都处于饱和状态时，再添加任务时采用的拒绝策略
        );
    }

    @Override
    public void execute(Runnable command) {
        // Submits through ThreadPoolExecutor.execute unless PatchProxy handles the call, in which
        // case the command is not submitted here.
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 8816, new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        super.execute(command);
    }
}
