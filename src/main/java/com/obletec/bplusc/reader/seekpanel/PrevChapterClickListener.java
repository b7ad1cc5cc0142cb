package com.obletec.bplusc.reader.seekpanel;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class PrevChapterClickListener implements View.OnClickListener {
	final SeekControlPanel panel;

	PrevChapterClickListener(SeekControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// Prev forwards to onTouchEnd on the controller.
		panel.controller.onTouchEnd();
		NBSEventTraceEngine.onClickEventExit();
	}
}
