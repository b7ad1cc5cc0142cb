/*
 * Lazily creates one shared thread pool and hands DownloadTask instances to it. The pool runs two
 * threads, with both core and maximum size taken from initialThreads, and a 100-second keep-alive.
 * Tasks waiting for a free thread sit in a PriorityBlockingQueue, so anything passed in must be
 * Comparable.
 */
package com.obletec.network.download2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadExecutor {
    private static DownloadExecutor instance;
    private final int minThreads;
    private final int maxThreads;
    private final int initialThreads;
    private final int reservedThreads;
    private final int keepAliveSeconds;
    private BlockingQueue<Runnable> taskQueue;
    private ThreadPoolExecutor executor;

    private DownloadExecutor() {
        this.minThreads = 1;
        this.maxThreads = 1;
        this.initialThreads = 2;
        this.reservedThreads = 2;
        this.keepAliveSeconds = 100;

        this.taskQueue = new PriorityBlockingQueue<Runnable>();
        try {
            this.executor = new ThreadPoolExecutor(this.initialThreads, this.initialThreads, 100L, TimeUnit.SECONDS, this.taskQueue);
        } catch (Error arg1) {
            arg1.getMessage();
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot build two pools; every later call returns
     * the same instance.
     */
    public static synchronized DownloadExecutor getInstance() {
        if (instance == null) {
            instance = new DownloadExecutor();
        }
        return instance;
    }

    public final void execute(DownloadTask task) {
        executor.execute(task);
    }
}
