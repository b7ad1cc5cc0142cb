package com.obletec.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 后台任务: doInBackground 在后台线程执行 (execute 时按提交顺序逐个执行, executeOnExecutor 时
 * 在给定的 Executor 上执行), 结果在主线程交给 onPostExecute; 被取消时交给 onCancelled.
 */
public abstract class AsyncTaskExecutor {

    /** 并行执行的线程池 */
    public static final Executor executor = new ThreadPoolExecutor(2, 8, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128));

    /** 按提交顺序逐个执行 */
    private static final Executor SERIAL = new SerialExecutor();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** doInBackground 已经开始执行 */
    final AtomicBoolean taskInvoked = new AtomicBoolean();

    private final AtomicBoolean cancelled = new AtomicBoolean();

    private final ResultFutureTask future;

    protected AsyncTaskExecutor() {
        future = new ResultFutureTask(this, new PriorityCallable(this));
    }

    protected abstract Object doInBackground();

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled(Object result) {
    }

    public final AsyncTaskExecutor execute(Object... params) {
        return executeOnExecutor(SERIAL, params);
    }

    public final AsyncTaskExecutor executeOnExecutor(Executor exec, Object... params) {
        onPreExecute();
        exec.execute(future);
        return this;
    }

    public final boolean cancel(boolean mayInterrupt) {
        cancelled.set(true);
        return future.cancel(mayInterrupt);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /** 后台执行结束后在主线程交出结果 */
    final Object postResult(final Object result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (isCancelled()) {
                    onCancelled(result);
                } else {
                    onPostExecute(result);
                }
            }
        });
        return result;
    }

    /** 没有执行 doInBackground 就结束 (被取消) 时仍交出结果 */
    final void deliverResult(Object result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    /** 在新线程中执行的 Callable */
    abstract static class PriorityCallableBase implements Callable<Object> {
    }

    /** 一个任务执行完成 */
    interface TaskFinishCallback {
        void onTaskFinished();
    }

    private static final class SerialExecutor implements Executor, TaskFinishCallback {
        private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        private Runnable active;

        @Override
        public synchronized void execute(Runnable r) {
            tasks.offer(new FinishingRunnable(this, r));
            if (active == null) {
                scheduleNext();
            }
        }

        @Override
        public synchronized void onTaskFinished() {
            scheduleNext();
        }

        private synchronized void scheduleNext() {
            active = tasks.poll();
            if (active != null) {
                executor.execute(active);
            }
        }
    }
}
