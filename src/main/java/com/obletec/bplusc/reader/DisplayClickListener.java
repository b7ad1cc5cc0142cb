/*
 * On a tap, makes the DisplayView select the page mode carried as the tapped view's ReaderAction
 * tag, then reports that mode to view.callback if one is set. A tag of another type throws
 * ClassCastException.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DisplayClickListener implements android.view.View.OnClickListener {
	final DisplayView view;
	DisplayClickListener(DisplayView displayview) {
		view = displayview;
	}

	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		view.selectPageMode((ReaderAction) v.getTag());
		if (view.callback != null)
			view.callback.onPageModeChanged((ReaderAction) v.getTag());
		NBSEventTraceEngine.onClickEventExit();
	}
}
