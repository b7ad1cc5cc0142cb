/*
 * Item click handler for the note list. It ignores clicks within 2000 ms of a previous one and
 * marks the page for refresh. If the position maps to a non-null note, it stores that note's id
 * and opens BookNoteDetailPage for a result with request code 105, passing the note id, the login
 * identity and the source page name, then records a tracking event.
 */
package com.obletec.booknote.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.utils.ClickThrottle;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.LoginPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 点击笔记条目跳转笔记详情
 */
@NBSInstrumented
final class BookNoteSecondItemClickListener implements AdapterView.OnItemClickListener {
	final BookNoteSecondPage mPage;
	BookNoteSecondItemClickListener(BookNoteSecondPage mBookNoteSecondPage) {
		mPage = mBookNoteSecondPage;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		if (ClickThrottle.isRapidClickWithin(2000)) {
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		// This is set before the bounds check, so a position outside noteInfos still flags a
		// refresh.
		mPage.isNeedRefresh = true;
		// 跳转笔记详情.
		if (mPage.noteInfos != null 
				&& position < mPage.noteInfos.size()
				&& mPage.noteInfos.get(position) != null) {
			mPage.mNoteId = mPage.noteInfos.get(position).getNoteId();
			Intent intent = new Intent(mPage, BookNoteDetailPage.class);
			intent.putExtra("noteId", mPage.mNoteId);
			intent.putExtra("msisdn", LoginPreferences.getIdentityId());
			intent.putExtra("from_Where", "BookNoteSecondPage");
			mPage.startActivityForResult(intent, 105);
			PerformanceTracker.trackEvent(mPage, "publish_book_note_to_detail_page");
		}
		NBSEventTraceEngine.onItemClickExit();
	}

}
