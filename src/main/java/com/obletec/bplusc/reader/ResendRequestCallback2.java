/*
 * Resend listener for chapter list requests. When asked to resend, it queues a key for the current
 * page and sets the start index for that page. It then requests the chapter list again.
 */
package com.obletec.bplusc.reader;

import com.obletec.utils.ResendListener;

final class ResendRequestCallback2 implements ResendListener {
	final ChapterGridView gridView;
	final int requestCode;

	ResendRequestCallback2(ChapterGridView chapterGridView, int code) {
		gridView = chapterGridView;
		requestCode = code;
	}

	@Override
	public void resendRequest(boolean flag) {
		// Resending happens only when the flag is true, a request queue exists and this callback
		// was built with request code 67.
		if (flag && gridView.requestQueue != null && requestCode == 67) {
			gridView.requestQueue.add(gridView.contentId + "_" + gridView.currentPageNum);
			// 每页200条
			gridView.requestStart = (gridView.currentPageNum - 1) * 200 + 1;
			gridView.requestChapterList();
		}
	}
}
