/*
 * Click handler for leaving a forced upgrade. It finishes the UpgradeDialog activity with
 * RESULT_FORCE, clears both shown flags and records the choice, then in forced mode posts a
 * dismiss message to the main activity's handler.
 */
package com.obletec.bplusc.upgrade;

import android.os.Handler;
import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.uilib.activity.CMActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ForceDismissClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;
	final ReaderDialog popup;

	ForceDismissClickListener(UpgradeDialog dialog, ReaderDialog popup) {
		this.dialog = dialog;
		this.popup = popup;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		dialog.setResult(UpgradeDialog.RESULT_FORCE);
		UpgradeDialog.dialogShown = false;
		popup.dismiss();
		CMActivity.isUpgradeDialogShown = false;
		UpgradeDialog.reportClickChoice(dialog, "dismiss_force");
		dialog.finish();
		// The message is sent 100 ms after this call, after finish() has returned; when the main
		// activity or its handler is missing, nothing is sent.
		if(dialog.isForce)
		{
			if (LocalMainActivity.getInstance() != null)
			{
				Handler handler = LocalMainActivity.getInstance().getHandler();
				if (handler != null) {
					handler.sendEmptyMessageDelayed(LocalMainActivity.MSG_UPGRADE_DISMISS, 100);
				}
			}

		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
