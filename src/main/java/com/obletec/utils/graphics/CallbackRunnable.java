/*
 * Runs on the UI handler after a FrameLoader finishes and calls the loader's callback if one was
 * given.
 */
package com.obletec.utils.graphics;

/**
 * 回调的Runnable.
 * 
 */
final class CallbackRunnable implements Runnable {
	final FrameLoader loader;

	CallbackRunnable(FrameLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		if (loader.callback != null) {
			loader.callback.onLoaded();
		}
	}
}
