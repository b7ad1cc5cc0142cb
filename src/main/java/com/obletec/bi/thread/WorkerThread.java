/*
 * Runs posted tasks in order on its own Looper. post does nothing if the thread is not alive, and
 * the first post blocks until the Looper is ready.
 */
package com.obletec.bi.thread;

import android.os.Handler;

/**
 * 在自身 Looper 上执行投递的任务
 */
public final class WorkerThread extends LooperThread {

	private Handler mHandler = null;

	public WorkerThread(String name) {
		super(name);
	}

	public final void post(Runnable task) {
		if (isAlive()) {
			if (this.mHandler == null) {
				this.mHandler = new Handler(getLooper());
			}
			this.mHandler.post(task);
		}
	}

}
