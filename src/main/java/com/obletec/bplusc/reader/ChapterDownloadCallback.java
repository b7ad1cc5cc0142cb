/*
 * Handles the result of loading the chapter list. On success it stores the chapters and the last
 * update title on the grid view, then rebuilds the list, the order views and the total count. It
 * then hides loading, shows the download and catalog layouts and hides the failure layout. On
 * failure it hides loading and shows the failure layout.
 */
package com.obletec.bplusc.reader;

import android.text.TextUtils;
import android.view.View;

import com.obletec.bplusc.fasciclemanagement.BookChapterList2.ChapterListListener;
import com.obletec.bplusc.fasciclemanagement.ChapterItem;

import java.util.ArrayList;

/**
 * 章节下载回调接口实现
 */
final class ChapterDownloadCallback implements ChapterListListener {
	final ChapterGridView gridView;

	ChapterDownloadCallback(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	/* (non-Javadoc)
	 * @see com.obletec.bplusc.fasciclemanagement.BookChapterList2.ChapterListListener#onChaptersLoaded(java.util.ArrayList, java.lang.String)
	 */
	@Override
	public void onChaptersLoaded(ArrayList<ChapterItem> list, String lastChapterTitle) {
		// A null context stops all work, so no views are touched.
		if (gridView.context == null)
			return;

		gridView.chapters = list;
		gridView.lastUpdateText = lastChapterTitle;
		// A non-empty last chapter title switches the list to reversed order before it is bound.
		// An empty title leaves the current order as it was.
		if (!TextUtils.isEmpty(lastChapterTitle)) {
			gridView.reversedOrder = true;
		}

		// The list is bound first so the order views and total count below are drawn from the new
		// chapters.
		ChapterGridView.bindChapterList(gridView);
		ChapterGridView.updateOrderViews(gridView);
		ChapterGridView.updateTotalNumber(gridView);
		gridView.hideLoading();

		gridView.downloadButtonLayout.setVisibility(View.VISIBLE);
		gridView.chapterCatalogLayout.setVisibility(View.VISIBLE);
		gridView.loadFailedLayout.setVisibility(View.GONE);
	}

	/* (non-Javadoc)
	 * @see com.obletec.bplusc.fasciclemanagement.BookChapterList2.ChapterListListener#onLoadFailed()
	 */
	@Override
	public void onLoadFailed() {
		gridView.hideLoading();
		gridView.loadFailedLayout.setVisibility(View.VISIBLE);
	}
}
