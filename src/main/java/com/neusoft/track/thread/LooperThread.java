/*
 * A thread that runs an Android message loop and hands its Looper to other threads. run() prepares
 * the looper and publishes it under the thread's own lock, and getLooper() waits on that lock
 * until it appears. quitLooper() stops the loop so that run() returns.
 */
package com.neusoft.track.thread;

import android.os.Looper;

public class LooperThread extends Thread {
	private Looper looper;

	public LooperThread(String threadName) {
		super(threadName);
	}

	@Override
	public void run() {
		Looper.prepare();
		synchronized (this) {
			looper = Looper.myLooper();
			try {
				notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Looper.loop();
	}

	public final Looper getLooper() {
		Looper localLoop = null;

		// Returns null before start() or after the thread has died, so callers must check for
		// null.
		if (!isAlive()) {
			return null;
		}
		synchronized (this) {
			// wait until run() has prepared the looper
			while ((isAlive()) && (looper == null)) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
			localLoop = looper;
		}
		return localLoop;
	}

	public boolean quitLooper() {
		Looper localLoop = getLooper();
		if (localLoop != null) {
			localLoop.quit();
			return true;
		}
		return false;
	}
}
