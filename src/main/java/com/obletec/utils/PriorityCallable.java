/*
 * Marks the outer task invoked, sets this thread's priority to 10 with Android's Process API, then
 * passes doInBackground's result through postResult.
 */
package com.obletec.utils;

final class PriorityCallable extends AsyncTaskExecutor.PriorityCallableBase {
	PriorityCallable(AsyncTaskExecutor executor) { outer = executor; }
	@Override
	public final Object call() throws Exception {
		outer.taskInvoked.set(true);
		android.os.Process.setThreadPriority(10);
		return outer.postResult(outer.doInBackground());
	}
	final AsyncTaskExecutor outer;
}
