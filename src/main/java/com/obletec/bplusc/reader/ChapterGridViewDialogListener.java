/*
 * Show listener for the timeout dialog: when the dialog appears, it rolls the current page back to
 * the previous page and asks for chapters again.
 */
package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class ChapterGridViewDialogListener implements TimeoutDialogManager.ShowListener {
	final ChapterGridView gridView;

	ChapterGridViewDialogListener(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	@Override
	public void onShow() {
		// previousPageNum is saved by the page listener before each page change, so this restores
		// the page shown before the request.
		gridView.currentPageNum = gridView.previousPageNum;
		ChapterGridView.requestChapters(gridView);
	}
}
