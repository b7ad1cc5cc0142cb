/*
 * Click handler that reports a type 3 event with code 3000001 and a fixed message mixing Chinese
 * and English text through the shared Tracker, leaving the four trailing arguments null.
 */
package com.neusoft.track;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.track.core.Tracker;

@NBSInstrumented
final class ReaderEnterClickListener implements View.OnClickListener {

	final MainActivity activity;

	ReaderEnterClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v,this);
		Tracker.getInstance().report("3", "3000001", "测试中文BookReader enter!", null, null, null, null);
		NBSEventTraceEngine.onClickEventExit();
	}
}
