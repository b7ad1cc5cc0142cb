/*
 * Runnable posted by BookNoteSecondCallback that scrolls the page's list to its first row.
 */
package com.obletec.booknote.ui;

/**
 * listview 滑动到最顶端
 */
final class ListScrollToTopRunnable implements Runnable {
	final BookNoteSecondCallback callback;

	ListScrollToTopRunnable(BookNoteSecondCallback BookNoteSecondcallback) {
		callback = BookNoteSecondcallback;
	}

	@Override
	public final void run() {
		callback.page.mListView.setSelection(0);
	}
}
