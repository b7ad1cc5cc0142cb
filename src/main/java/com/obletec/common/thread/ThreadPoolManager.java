/*
 * Holds one process-wide executor that callers reach through the static execute method; the pool
 * and its queue are static, so they exist once however many manager instances are made.
 */
package com.obletec.common.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolManager {

    static ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(15);
    /**
     * Threads grow past 8 only once the 15-slot queue is full; with 15 threads busy, the oldest
     * queued task is dropped to admit the new one.
     */
    static AbstractExecutorService executor = new ThreadPoolExecutor(8, 15, 15, TimeUnit.SECONDS, workQueue,
            new ThreadPoolExecutor.DiscardOldestPolicy());
    private static ThreadPoolManager _instance = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ThreadPoolManager getInstance() {
        if (_instance == null) {
            _instance = new ThreadPoolManager();
        }
        return _instance;

    }

    /**
     * 使用线程池进行出力
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

}
