/*
 * A Runnable posted to the loader's UI handler that shows a decoded frame using the decode task's
 * view, callback and position.
 */
package com.obletec.utils.graphics;

final class BitmapPostTask implements Runnable {

	final BitmapDecodeTask task;

	BitmapPostTask(BitmapDecodeTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.loader.showFrame(task.view, task.callback, task.position);
	}
}
