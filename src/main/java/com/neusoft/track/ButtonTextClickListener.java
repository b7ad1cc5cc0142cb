/*
 * Click handler that replaces the clicked button's text with the current label from LabelProvider,
 * between event trace enter and exit calls; the clicked view must be a Button or the cast fails.
 */
package com.neusoft.track;

import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.track.util.LabelProvider;

@NBSInstrumented
final class ButtonTextClickListener implements View.OnClickListener {

	final MainActivity activity;

	ButtonTextClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v,this);
		((Button) v).setText("" + LabelProvider.getLabel());
		NBSEventTraceEngine.onClickEventExit();
	}
}
