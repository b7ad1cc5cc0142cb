/*
 * Forwards a click on the dialog's confirm button to the builder's positive listener, with the
 * dialog and BUTTON_POSITIVE. NBSEventTraceEngine enter and exit calls surround the forwarded
 * call.
 */
package com.zendarel.voiceads.utils;

import android.content.DialogInterface;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class PositiveClickListener implements View.OnClickListener {
	final UpdateDialog.Builder builder;
	final UpdateDialog dialog;

	PositiveClickListener(UpdateDialog.Builder builder, UpdateDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The listener is read from the builder at click time, not stored here.
		this.builder.positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
		NBSEventTraceEngine.onClickEventExit();
	}
}
