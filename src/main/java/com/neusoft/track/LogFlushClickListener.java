/*
 * Click handler that calls flush on the shared Tracker instance, bracketed by event trace enter
 * and exit calls.
 */
package com.neusoft.track;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.track.core.Tracker;

@NBSInstrumented
final class LogFlushClickListener implements View.OnClickListener {

	final MainActivity activity;

	LogFlushClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v,this);
		Tracker.getInstance().flush();
		NBSEventTraceEngine.onClickEventExit();
	}
}
