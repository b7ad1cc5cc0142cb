/*
 * Click handler that closes the popup and finishes the UpgradeDialog activity with RESULT_FORCE,
 * clearing the activity-wide upgrade-shown flag on the way.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.uilib.activity.CMActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DismissClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;
	final ReaderDialog popup;

	DismissClickListener(UpgradeDialog dialog, ReaderDialog popup) {
		this.dialog = dialog;
		this.popup = popup;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		// The result is set before finish() so the calling activity receives RESULT_FORCE.
		dialog.setResult(UpgradeDialog.RESULT_FORCE);
		popup.dismiss();
		CMActivity.isUpgradeDialogShown = false;
		dialog.finish();
		NBSEventTraceEngine.onClickEventExit();
	}

}
