package com.obletec.bplusc.reader.seekpanel;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class NextChapterClickListener implements View.OnClickListener {
	final SeekControlPanel panel;

	NextChapterClickListener(SeekControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// Next forwards to onTouchStart on the controller.
		panel.controller.onTouchStart();
		NBSEventTraceEngine.onClickEventExit();
	}
}
