/*
 * Bookmark operation listener whose only callback, a delete, goes to ChapterGridView's static
 * deleteBookmark with the bookmark it receives.
 */
package com.obletec.bplusc.reader;

import com.obletec.common.bookmark.BookMark;
import com.obletec.reader.ui.BookmarkOperateListener;

/**
 * 书签操作回调接口实现
 */
final class BookMarkAddCallback implements BookmarkOperateListener {
	final ChapterGridView gridView;

	BookMarkAddCallback(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	/* (non-Javadoc)
	 * @see com.obletec.reader.ui.BookmarkOperateListener#onBookmarkDelete(com.obletec.common.bookmark.BookMark)
	 */
	@Override
	public void onBookmarkDelete(BookMark bookMark) {
		// The stored grid view is not passed along, so deletion relies on the static method alone.
		ChapterGridView.deleteBookmark(bookMark);
	}
}
