/*
 * Thread pool whose submit wraps a DownloadTask in the future that the task builds, so cancelling
 * a block's future also sets its own cancel flag; other callables get the standard FutureTask.
 */
package com.talletia.zdm.download;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class DownloadExecutor extends ThreadPoolExecutor {
    public DownloadExecutor(int corePoolSize, int maximumPoolSize,
                            long keepAliveTime, TimeUnit unit,
                            BlockingQueue workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime,
                unit, workQueue);
    }

    @Override
    protected RunnableFuture newTaskFor(Callable c) {
        if (c instanceof DownloadTask)
            return ((DownloadTask) c).createFuture();
        else
            return super.newTaskFor(c);
    }
}
