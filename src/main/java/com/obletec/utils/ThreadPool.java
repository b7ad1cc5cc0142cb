package com.obletec.utils;

/** The background task pool (TaskExecutor) under the name some callers use. */
public final class ThreadPool {

    private ThreadPool() {
    }

    public static TaskExecutor getInstance() {
        return TaskExecutor.getInstance();
    }

    public static void execute(Runnable task) {
        TaskExecutor.getInstance().execute(task);
    }
}
