/*
 * Routes request replies to its manager. Type 2 with message "0" goes to applyContentInfo and type
 * 76 goes to applyFileInfo. Other replies are ignored, and the methods' boolean results are
 * discarded.
 */
package com.obletec.bplusc.download;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class DownloadResponseHandler extends RequestCallback {

	final ChapterDownloadManager manager;

	DownloadResponseHandler(ChapterDownloadManager parent) {
		super();
		manager = parent;
	}

	@Override
	public final void onSuccess(int requestType, String message,
			Object requestData, Bundle extraData) {

		if (requestType == 2 && "0".equals(message)) {
			manager.applyContentInfo(requestData);
		} else if (requestType == 76) {
			manager.applyFileInfo(requestData);
		}
	}
}
