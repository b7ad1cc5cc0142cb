/*
 * Retry click handler. When the network is connected, it hides a visible error view. Then,
 * connected or not, it resets paging and reloads the note data.
 */
package com.obletec.booknote.ui;

import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 点击重试
 */
	@NBSInstrumented
	final class BookNoteSecondRetryListener implements View.OnClickListener {
		final BookNoteSecondPage mPage;
		BookNoteSecondRetryListener(BookNoteSecondPage mBookNoteSecondPage) {
			mPage = mBookNoteSecondPage;
		}
		@Override
		public final void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			if (NetworkMonitor.getInstance().isConnected()
					&& mPage.errorView != null && mPage.errorView.getVisibility() == View.VISIBLE) {
				mPage.errorView.setVisibility(View.GONE);
			}
			if (mPage.bookNoteSecondControl != null) {
				// Page index 1 makes the success callback scroll to the top and start the cache
				// task, and send type "3" makes it clear the list before adding results.
				mPage.bookNoteSecondControl.mCurrPageIndex = 1;
				mPage.getNoteDetailData(mPage.mContentId, "3");
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}
