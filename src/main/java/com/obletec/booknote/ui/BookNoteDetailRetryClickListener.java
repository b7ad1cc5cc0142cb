/*
 * Retry click handler for a note detail page: it requests the note again by the page's stored id,
 * hides the failure layout, shows the refresh spinner and sets the page's first-load flag.
 */
package com.obletec.booknote.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BookNoteDetailRetryClickListener implements View.OnClickListener {
	final BookNoteDetailPage page;
	BookNoteDetailRetryClickListener(BookNoteDetailPage page){
		this.page = page;
	}
	@Override
	public final void onClick(final View view) {
		// The enter and exit calls bracket the whole click body for the tracing agent.
		NBSEventTraceEngine.onClickEventEnter(view, this);

			page.getNoteData(page.mNoteId);
			page.noteFailLayout.setVisibility(View.GONE);
            page.errorSwipeRefresh.setRefreshing(true);
            page.isFirst = true;
		NBSEventTraceEngine.onClickEventExit();
	}

}
