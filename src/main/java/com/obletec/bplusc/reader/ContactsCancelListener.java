package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ContactsCancelListener implements View.OnClickListener {
	final BindPaymentNumber owner;
	final ReaderAlertDialog dialog;

	ContactsCancelListener(BindPaymentNumber owner, ReaderAlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// The trace enter and exit calls bracket the handler and must stay paired, so any early
		// return needs the exit call too.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		dialog.dismiss();
		// The dialog is dismissed before the cancel event is tracked, so it closes even if
		// tracking is slow.
		PerformanceTracker.trackEvent(owner, "CMReaderAlertDialog_onClick_READ_CONTACTS_Cancel");
		NBSEventTraceEngine.onClickEventExit();
	}
}
