/*
 * Delivers onComplete with the launcher's contentId to its listener; BookReaderLauncher.onDestroy
 * posts it right after calling onCancel.
 */
package com.obletec.bplusc.appcore;

/**
 * 
 * 动画结束调用接口的线程启动
 */
final class LaunchRunnable implements Runnable {
	/** 
	 * 内部启动线程
	 */
	final BookReaderLauncher outer;

	LaunchRunnable(final BookReaderLauncher book) {
		this.outer = book;
	}

	@Override
	public final void run() {
		this.outer.listener.onComplete(this.outer.contentId);
	}
}
