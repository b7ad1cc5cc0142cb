/*
 * Click handler that calls equals on a null String, so each click throws NullPointerException out
 * of onClick and the trace exit call after it never runs.
 */
package com.neusoft.track;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CrashClickListener implements View.OnClickListener {

	final MainActivity activity;

	CrashClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v,this);
		String aa = null;
		aa.equals("a");
		NBSEventTraceEngine.onClickEventExit();
	}
}
