/*
 * Lets callers post runnables onto the looper thread through a Handler that is created on the
 * first post. Runnables posted while the thread is not alive are dropped.
 */
package com.neusoft.track.thread;

import android.os.Handler;

public final class PostingLooperThread extends LooperThread {
	private Handler handler;

	public PostingLooperThread(String threadName) {
		super(threadName);
	}

	public final void post(Runnable runnable) {
		if (isAlive()) {
			if (this.handler == null) {
				this.handler = new Handler(getLooper());
			}
			this.handler.post(runnable);
		}
	}

	@Override
	public final boolean quitLooper() {
		this.handler = null;
		return super.quitLooper();
	}
}
