/*
 * Click handler that reports a type 3 event with code 3000002, the text onrefresh() and a fixed
 * web address through the shared Tracker, passing null for the last three arguments.
 */
package com.neusoft.track;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.track.core.Tracker;

@NBSInstrumented
final class RefreshClickListener implements View.OnClickListener {

	final MainActivity activity;

	RefreshClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v,this);
		Tracker.getInstance().report("3", "3000002", "onrefresh()","http://www.baidu.com",null,null,null);
		NBSEventTraceEngine.onClickEventExit();
	}
}
