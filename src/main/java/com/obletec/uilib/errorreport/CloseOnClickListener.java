/*
 * Finishes the BugReportActivity it was built with when the view is clicked, with the trace
 * engine's enter and exit calls placed around the finish.
 */
package com.obletec.uilib.errorreport;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CloseOnClickListener implements View.OnClickListener {
	final BugReportActivity activity;

	CloseOnClickListener(BugReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		this.activity.finish();
		NBSEventTraceEngine.onClickEventExit();
	}
}
