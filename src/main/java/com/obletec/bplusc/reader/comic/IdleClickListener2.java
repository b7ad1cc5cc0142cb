/*
 * Like IdleClickListener, this only reports the click's start and end to the trace engine and
 * changes nothing in the reader or its views.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class IdleClickListener2 implements View.OnClickListener {
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	IdleClickListener2(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		NBSEventTraceEngine.onClickEventExit();
	}
}
