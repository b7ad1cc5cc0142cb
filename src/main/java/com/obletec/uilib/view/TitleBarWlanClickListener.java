/*
 * Sends a click to onWlanRegistClickListener of the TitleBarCallback that the title bar keeps in
 * context3.
 */
package com.obletec.uilib.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class TitleBarWlanClickListener implements View.OnClickListener {
	final CMTitleBar titleBar;

	TitleBarWlanClickListener(CMTitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public final void onClick(View view) {
		// The callback runs between the trace enter and exit calls; a context3 that is not a
		// TitleBarCallback makes the cast throw.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		((TitleBarCallback) this.titleBar.context3).onWlanRegistClickListener();
		NBSEventTraceEngine.onClickEventExit();
	}
}
