/*
 * Login callback that switches the catalog panel to the bookmark list. It does nothing unless a
 * ComicReader or ComicReaderWebp instance exists. Otherwise it sets list mode 1, swaps tab
 * colours, underlines and layouts, and starts loading bookmarks. It then sets the loading or
 * failure state from the network and the bookmark data it has.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.web.R;

/**
 * 切换到书签列表
 */
final class ChapterGridViewLoadTask extends LoginCallback {
	final ChapterGridView gridView;

	ChapterGridViewLoadTask(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	@Override
	public void execute() {
		// Both reader instances are checked, so either comic reader kind allows the switch.
		if (ComicReader.getInstance() == null && ComicReaderWebp.getInstance() == null) {
			return;
		}

		// 切换到书签列表模式
		gridView.listMode = 1;
		// The underline views change only when the bookmark tab exists.
		if (gridView.bookmarkTab != null) {
			gridView.bookmarkTab.setTextColor(gridView.getResources().getColor(R.color.booklist_title_click_color));
			gridView.chapterListLine.setVisibility(View.GONE);
			gridView.bookmarkLine.setVisibility(View.VISIBLE);
		}
		if (gridView.chapterListButton != null) {
			gridView.chapterListButton.setTextColor(gridView.getResources().getColor(com.renvilia.reader.ui.R.color.chapter_item_text_grey));
		}

		if (gridView.chapterLayout != null) {
			gridView.chapterLayout.setVisibility(View.GONE);
		}
		if (gridView.bookmarkLayout != null) {
			gridView.bookmarkLayout.setVisibility(View.VISIBLE);
		}

		// 加载书签列表数据
		if (gridView.recentRead == null) {
			// 设置ContentID
			if (gridView.contentId == null && gridView.context != null) {
				if (gridView.context instanceof ComicReader) {
					gridView.contentId = ((ComicReader)gridView.context).getContentId();
				} else if (gridView.context instanceof ComicReaderWebp) {
					gridView.contentId = ((ComicReaderWebp)gridView.context).getContentId();
				}
			}
			gridView.recentRead = new BookmarkLoader(gridView.contentId, gridView.chapterCallback);
		} else {
			gridView.recentRead.loadBookmarks();
		}

		// Offline with null or empty bookmarks shows the failure layout. Otherwise null data shows
		// loading, and any loaded list, even an empty one, hides it.
		if (!NetworkMonitor.getInstance().isConnected()
				&& (gridView.bookmarkData == null || gridView.bookmarkData.size() == 0)) {
			gridView.hideLoading();
			gridView.loadFailedLayout.setVisibility(View.VISIBLE);
		} else if (gridView.bookmarkData == null) {
			gridView.showLoading();
		} else {
			gridView.hideLoading();
		}
	}
}
