/*
 * Redraws the current page after the delay if the comic view still exists, passing 1 in night mode
 * and 0 otherwise.
 */
package com.obletec.bplusc.reader.comic;

final class DelayedRequestRunnable implements Runnable {

	/**
	 * 外部类引用
	 */
	final ComicBroadcastReceiver receiver;

	DelayedRequestRunnable(ComicBroadcastReceiver receiver){
		this.receiver = receiver;
	}

	@Override
	public void run() {
		if (receiver.reader.comicView != null) {
			receiver.reader.comicView.refreshPage(com.obletec.utils.settings.ReaderSettings.isNightMode() ? 1 : 0);
		}
	}
	
}
