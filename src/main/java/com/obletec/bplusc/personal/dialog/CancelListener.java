/*
 * Handles clicks on SignatureDialog's cancel button by dismissing that dialog, with the call
 * wrapped in NBSEventTraceEngine enter and exit hooks. Because SignatureDialog overrides dismiss,
 * this also hides the soft keyboard.
 */
package com.obletec.bplusc.personal.dialog;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CancelListener implements View.OnClickListener {
	
	final SignatureDialog dialog;

	CancelListener(SignatureDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}

}
