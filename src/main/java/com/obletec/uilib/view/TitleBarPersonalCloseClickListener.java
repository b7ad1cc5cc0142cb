/*
 * Forwards a click to onPersonalCloseClickListener of the TitleBarCallback held in the
 * CMTitleBar's context3 field.
 */
package com.obletec.uilib.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class TitleBarPersonalCloseClickListener implements View.OnClickListener {
	final CMTitleBar titleBar;

	TitleBarPersonalCloseClickListener(CMTitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public final void onClick(View view) {
		// The trace enter and exit calls bracket the callback. If context3 does not implement
		// TitleBarCallback, the cast throws ClassCastException.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		((TitleBarCallback) this.titleBar.context3).onPersonalCloseClickListener();
		NBSEventTraceEngine.onClickEventExit();
	}
}
