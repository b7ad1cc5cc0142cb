/*
 * Click listener for the chapter tab of the catalog panel. It switches the grid view to list mode
 * 0, shows the chapter layout and underline and sets the tab colours. It hides the bookmark layout
 * and flag. It then fills a missing content id from the hosting comic reader and loads or requests
 * chapters. It finishes by refreshing the page count.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 目录面板点击监听
 */
@NBSInstrumented
final class ChapterGridViewClickListener implements View.OnClickListener {
	final ChapterGridView gridView;

	ChapterGridViewClickListener(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// 切换到章节列表模式
		gridView.listMode = 0;
		if (gridView.chapterLayout != null) {
			gridView.chapterLayout.setVisibility(View.VISIBLE);
		}
		gridView.chapterListLine.setVisibility(View.VISIBLE);
		gridView.bookmarkLine.setVisibility(View.GONE);
		gridView.chapterListButton.setTextColor(gridView.getResources().getColor(R.color.booklist_title_click_color));
		gridView.bookmarkTab.setTextColor(gridView.getResources().getColor(com.renvilia.reader.ui.R.color.chapter_item_text_grey));
		if (gridView.bookmarkLayout != null) {
			gridView.bookmarkLayout.setVisibility(View.GONE);
		}

		gridView.hideBookmarkFlag();
		
		// 设置ContentID
		if (gridView.contentId == null && gridView.context != null) {
			if (gridView.context instanceof ComicReader) {
				gridView.contentId = ((ComicReader)gridView.context).getContentId();
			} else if (gridView.context instanceof ComicReaderWebp) {
				gridView.contentId = ((ComicReaderWebp)gridView.context).getContentId();
			}
		}

		// 加载章节列表数据
		if (gridView.chapterListLoaded) {
			if (NetworkMonitor.getInstance().isConnected()) {
				gridView.loadChapterList();
			}
		} else {
			ChapterGridView.requestChapters(gridView);
		}
		// 更新页码
		gridView.refreshPageCount();
		NBSEventTraceEngine.onClickEventExit();
	}
}
