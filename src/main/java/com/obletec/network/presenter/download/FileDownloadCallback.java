/*
 * Network listener for file downloads. It forwards each result to the presenter's sendResult, but
 * only while the presenter still holds a handler; destroy clears that handler.
 */
package com.obletec.network.presenter.download;

import android.os.Bundle;

import com.obletec.network.queue.ResponseCallback;

final class FileDownloadCallback extends ResponseCallback {

	final FileDownloadPresenter outer;

	FileDownloadCallback(FileDownloadPresenter outer) {
		this.outer = outer;
	}

	/**
	 * 回调处理
	 */
	@Override
	public final void onResult(String arg, Bundle b) {
		if (outer.handler != null) {
			outer.sendResult(arg, b);
		}
	}
}
