/*
 * Runs the wrapped task while holding the wrapper's lock, then wakes one thread waiting on it in
 * invokeAndWait.
 */
package com.dalnobex.comicliveplayerwrapper;

final class RunAndNotify implements Runnable {
	final Runnable task;
	final ComicLivePlayerWrapper wrapper;

	RunAndNotify(ComicLivePlayerWrapper wrapper, Runnable task) {
		this.wrapper = wrapper;
		this.task = task;
	}

	@Override
	public final void run() {
		synchronized (wrapper.lock) {
			task.run();
			wrapper.lock.notify();
		}
	}
}
