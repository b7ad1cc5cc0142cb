package com.obletec.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 后台任务的线程池. */
public class TaskExecutor {

    private static TaskExecutor instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    protected TaskExecutor() {
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
