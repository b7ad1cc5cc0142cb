/*
 * Handles a long press on a bookmark row by asking the owner to show the bookmark dialog for that
 * BookMark, once the adapter exists and the reader is alive.
 */
package com.obletec.reader.ui.chapterlist;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.common.bookmark.BookMark;
import com.obletec.reader.BookReader;

final class BookMarkItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ChapterListViewBook owner;

	BookMarkItemLongClickListener(ChapterListViewBook owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (owner.bookmarkAdapter == null || (owner.context != null && owner.context instanceof BookReader && !((BookReader) owner.context).isAlive())) {
			// Every path returns true, so the press is consumed and no item click follows.
			return true;
		}
		
		try {
			owner.showBookmarkDialog((BookMark) owner.bookmarkAdapter.getItem(position));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
    		e.printStackTrace();
    	}
		return true;
	}
}
