/*
 * Wraps a runnable so the callback's onTaskFinished runs after it, even when the runnable throws.
 */
package com.obletec.utils;

final class FinishingRunnable implements Runnable {

	FinishingRunnable(AsyncTaskExecutor.TaskFinishCallback callback, Runnable runnable) {
		releaser = callback;
		task = runnable;
	}

	@Override
	public final void run() {
		try {
			task.run();
		} finally {
			releaser.onTaskFinished();
		}
	}
	final Runnable task;
	final AsyncTaskExecutor.TaskFinishCallback releaser;

}
