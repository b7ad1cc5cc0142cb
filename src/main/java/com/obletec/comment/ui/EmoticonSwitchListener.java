/*
 * Click handler that calls switchKeyBoard on the edit screen's keyboardLayout, bracketed by NBS
 * click-event tracing.
 */
package com.obletec.comment.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class EmoticonSwitchListener implements View.OnClickListener {
	final CommentEditActivity activity;

	EmoticonSwitchListener(CommentEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Which panel appears is decided inside keyboardLayout; this handler only forwards the
		// click.
		activity.keyboardLayout.switchKeyBoard();
		NBSEventTraceEngine.onClickEventExit();
	}
}
