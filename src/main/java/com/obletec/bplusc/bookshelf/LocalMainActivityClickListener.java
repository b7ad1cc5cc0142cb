/*
 * Click handler that returns the activity to the bookshelf. The call is wrapped in the tracing
 * engine's enter and exit hooks so the click is recorded.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 点击监听
 * 
 */
@NBSInstrumented
final class LocalMainActivityClickListener implements View.OnClickListener {

	final LocalMainActivity activity;

	LocalMainActivityClickListener (LocalMainActivity topActivity) {
		activity = topActivity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		activity.showBookshelf();
		NBSEventTraceEngine.onClickEventExit();
	}

}
