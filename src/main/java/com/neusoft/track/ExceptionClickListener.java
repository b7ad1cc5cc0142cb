/*
 * Click handler that raises a NullPointerException, catches it, and reports its stack trace
 * through the shared Tracker with type 2 and code 3000002; because the exception is caught, the
 * trace exit call still runs.
 */
package com.neusoft.track;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.track.core.Tracker;
import com.neusoft.track.upload.AuthManager;

@NBSInstrumented
final class ExceptionClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	ExceptionClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v,this);
		String aa = null;
		try {
			aa.equals("a");
		}catch(Exception e) {
			Tracker.getInstance().report("2", "3000002", AuthManager.stackTraceOf(e),null,null,null,null);
			e.getStackTrace();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
