/*
 * Forwards a click to the indicator bar's listener, passing the clicked view's tag as a
 * ReaderAction, between the trace engine's enter and exit calls. The tag must be a ReaderAction or
 * null, or the cast throws.
 */
package com.obletec.bplusc.reader.widget;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ButtonClickListener implements View.OnClickListener {
	final AbsScrollableIndicatorBar indicatorBar;
	ButtonClickListener(AbsScrollableIndicatorBar v) {
		this.indicatorBar = v;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (indicatorBar.listener != null) {
			indicatorBar.listener.onButtonClicked((ReaderAction) v.getTag());
		}
		NBSEventTraceEngine.onClickEventExit();
	}        
}
