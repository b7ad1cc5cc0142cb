package com.obletec.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class LooperThread extends java.lang.Thread
{
	private Handler handler;

	// runnables posted before the looper's handler exists
	private ArrayList pendingRunnables;

	/**
	 * The singleton is created when the holder class loads, which happens on the first getInstance
	 * call.
	 */
	private static final class InstanceHolder {
		private static LooperThread instance;

		static {
			InstanceHolder.instance = new LooperThread();
		}
	}

	public LooperThread() {
		super();
		this.pendingRunnables = new ArrayList();
	}

	public static LooperThread getInstance() {
		return InstanceHolder.instance;
	}

	@Override
	public final void run() {
		Looper.prepare();
		// The handler is assigned under the same lock that post takes, so post sees it either
		// fully set or still null.
		synchronized (this) {
			this.handler = new ThreadHandler(this);
			for (Object obj : this.pendingRunnables) {
				this.handler.post((Runnable) obj);
			}
			this.pendingRunnables.clear();
		}
		Looper.loop();
	}

	public final void post(Runnable runnable) {
		synchronized (this) {
			// Until the looper runs, runnables queue here. The looper flushes them in order once
			// its handler exists, ahead of any later runnable.
			if (this.handler == null) {
				this.pendingRunnables.add(runnable);
				return;
			}
			if (this.pendingRunnables.size() > 0) {
				for (Object obj : this.pendingRunnables) {
					Runnable activeRunnable = (Runnable) obj;
					this.handler.post(activeRunnable);
				}
				this.pendingRunnables.clear();
			}
			this.handler.post(runnable);
		}
	}

	public static void startThread() {
		if (getInstance().getState() == State.NEW) {
			getInstance().start();
		}
	}
}
