/*
 * Timer task that, each time it runs, wraps its text in a new DownloadTask and hands that to the
 * shared DownloadExecutor.
 */
package com.obletec.bookshelf.util;

import com.obletec.network.download2.DownloadExecutor;
import com.obletec.network.download2.DownloadTask;

import java.util.TimerTask;

/**
 * 发出下载请求任务
 * 
 */
final class RequestTask extends TimerTask {

	final ShelfLoader shelf;

	final String text;

	RequestTask(ShelfLoader shelf, String text) {
		super();

		this.shelf = shelf;
		this.text = text;
	}

	@Override
	final public void run() {
		final DownloadTask task = new DownloadTask(text);
		DownloadExecutor.getInstance().execute(task);
	}
}
