/*
 * Handler that, on any message, makes the detail page load reply data from its stored mResult;
 * while mResult is null it does nothing.
 */
package com.obletec.booknote.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 用于加载回复数据的Handler
 */
final class BookNoteDetailHandler extends Handler {
	final BookNoteDetailPage activity;
	BookNoteDetailHandler(BookNoteDetailPage mBookNoteDetailPage) {
		activity = mBookNoteDetailPage;
	}
	@Override
	public final void handleMessage(Message msg) {
		if (activity.mResult != null) {
			activity.loadingReplyData(activity.mResult);
		}
	}

}
