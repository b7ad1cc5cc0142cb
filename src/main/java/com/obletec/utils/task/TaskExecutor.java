package com.obletec.utils.task;

/** The background task pool (com.obletec.utils.TaskExecutor) under the name some callers use. */
public final class TaskExecutor {

    private TaskExecutor() {
    }

    public static com.obletec.utils.TaskExecutor getInstance() {
        return com.obletec.utils.TaskExecutor.getInstance();
    }

    public static void execute(Runnable task) {
        com.obletec.utils.TaskExecutor.getInstance().execute(task);
    }
}
