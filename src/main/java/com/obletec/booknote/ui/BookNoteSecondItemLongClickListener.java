/*
 * Long-press handler that shows the page's note operation dialog for the pressed note. It returns
 * true in every case, consuming the event, even for an empty list or a position past its end.
 */
package com.obletec.booknote.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按笔记条目弹出操作框
 */
final class BookNoteSecondItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final BookNoteSecondPage mPage;
	BookNoteSecondItemLongClickListener(BookNoteSecondPage mBookNoteSecondPage) {
		mPage = mBookNoteSecondPage;
	}
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		if (mPage.noteInfos == null || mPage.noteInfos.size() == 0) {
			return true;
		}
		if (position < mPage.noteInfos.size()) {
			mPage.showNoteOperateDialog(mPage.noteInfos.get(position));
		}
		return true;
	}

}
