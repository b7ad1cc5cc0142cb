/*
 * Request callback for the chapter list that passes a successful result to the grid view's
 * onRequestResult.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**
 * 章节列表请求结果回调
 */
final class ChapterGridViewCallback extends RequestCallback {
	final ChapterGridView gridView;

	ChapterGridViewCallback(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	/* (non-Javadoc)
	 * @see com.obletec.utils.net.RequestCallback#onSuccess(int, java.lang.String, java.lang.Object, android.os.Bundle)
	 */
	@Override
	public void onSuccess(int resultStatus, String resultMessage, Object object, Bundle data) {
		try {
			// The message comes before the status here, which is the reverse of the order
			// onSuccess receives them in.
			gridView.onRequestResult(resultMessage, resultStatus, object);
		} catch (Exception e) {
			// Exceptions from handling the result are caught and printed, so they do not reach the
			// request framework.
			e.printStackTrace();
		}
	}
}
