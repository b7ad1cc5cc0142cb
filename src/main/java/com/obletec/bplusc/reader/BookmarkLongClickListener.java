/*
 * Long-press listener for the bookmark list: it builds a BookMark from the pressed row's map and
 * opens the bookmark operation dialog for it through ChapterGridView.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.common.bookmark.BookMark;

import java.util.Map;

/**
 * 书签列表长按监听
 */
final class BookmarkLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
	final ChapterGridView gridView;

	BookmarkLongClickListener(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position < gridView.bookmarkData.size()) {
			Map<String, Object> map = gridView.bookmarkData.get(position);
			String cntId=(String) map.get("contentId");
			String chapId=(String) map.get("chapterID");
			String bookId=(String) map.get("bookmarkID");
			String chapName=(String) map.get("chapterName");
			int chapNum=ChapterGridView.parseNumber((String) map.get("location"));
			// Arguments go in the constructor's order: content id, bookmark id, chapter id,
			// chapter name, chapter number.
			BookMark mark = new BookMark(cntId, bookId, chapId, chapName, chapNum);
			ChapterGridView.showBookmarkOperateDialog(gridView, mark);
		}
		// Returning true consumes the long press, so no item click follows it, even when the
		// position was out of range.
		return true;
	}
}
