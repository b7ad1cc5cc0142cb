/*
 * Click handler that runs the activity's static savePassword between the trace engine's click
 * enter and exit calls; the clicked view is not otherwise used.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class WlanPasswordClickListener implements View.OnClickListener {
	final WlanModifyPassword activity;

	WlanPasswordClickListener(final WlanModifyPassword activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		WlanModifyPassword.savePassword(activity);
		NBSEventTraceEngine.onClickEventExit();
	}

}
