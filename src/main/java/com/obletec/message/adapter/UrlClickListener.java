/*
 * Holds one row's URL and the adapter, and on a click forwards the URL to
 * NotificationAdapter.openWebPage between the enter and exit calls of a click-tracing engine.
 */
package com.obletec.message.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Click listener for news have a default url.
 * 
 */
@NBSInstrumented
final class UrlClickListener implements View.OnClickListener {
	final NotificationAdapter adapter;
	final String url;

	UrlClickListener(NotificationAdapter notificationAdapter, String string) {
		adapter = notificationAdapter;
		url = string;
	}

	@Override
	public final void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		adapter.openWebPage(url);
		NBSEventTraceEngine.onClickEventExit();
	}
}
