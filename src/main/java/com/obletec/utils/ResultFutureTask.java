/*
 * Hands the callable's outcome to the owning executor's deliverResult once the task finishes; a
 * cancelled task delivers null, while an interrupted or failed one delivers nothing.
 */
package com.obletec.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class ResultFutureTask extends FutureTask {
	ResultFutureTask(AsyncTaskExecutor executor, Callable callable) {
		super(callable);
		outer = executor;
	}

	@Override
	protected final void done() {
		try {
			// The task has finished when done runs, so get returns without blocking.
			outer.deliverResult(get());
		} catch (InterruptedException e1) {

		} catch (ExecutionException e2) {
			e2.getMessage();
		} catch (CancellationException e3) {
			outer.deliverResult(null);
		}
	}

	final AsyncTaskExecutor outer;

}
