/*
 * Hands a click to onMoreClickListener of the title bar's context3, cast to TitleBarCallback.
 */
package com.obletec.uilib.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class TitleBarMoreClickListener implements View.OnClickListener {
	final CMTitleBar titleBar;

	TitleBarMoreClickListener(CMTitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public final void onClick(View view) {
		// The callback receives the title bar's moreButton, not the clicked view passed to
		// onClick, between the trace enter and exit calls.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		((TitleBarCallback) this.titleBar.context3).onMoreClickListener(this.titleBar.moreButton);
		NBSEventTraceEngine.onClickEventExit();
	}
}
