/*
 * Passes a click to onBookStoreClickListener on the title bar's context3, cast to
 * TitleBarCallback, then records an analytics event.
 */
package com.obletec.uilib.view;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class TitleBarBookStoreClickListener implements View.OnClickListener {

	final CMTitleBar titleBar;

	TitleBarBookStoreClickListener(CMTitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public final void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		((TitleBarCallback) this.titleBar.context3).onBookStoreClickListener();
		// The bookshelf_clickBookstore event is tracked after the callback returns, with context3
		// as its context, and before the trace exit call.
		PerformanceTracker.trackEvent(this.titleBar.context3, "bookshelf_clickBookstore");
		NBSEventTraceEngine.onClickEventExit();
	}
}
