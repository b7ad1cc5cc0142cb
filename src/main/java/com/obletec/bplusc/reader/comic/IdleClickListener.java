/*
 * A click listener that does nothing beyond reporting the click's start and end to the trace
 * engine, so a click has no effect on the reader.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class IdleClickListener implements View.OnClickListener {
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	IdleClickListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		NBSEventTraceEngine.onClickEventExit();
	}
}
