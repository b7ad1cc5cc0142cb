/*
 * Click handler that shows dialog id 1, the dialog that DownloadProgressReceiver's failure paths
 * remove, and then closes the popup it belongs to.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ShowDialogClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;
	final ReaderDialog popup;
	
	ShowDialogClickListener(UpgradeDialog dialog, ReaderDialog popup) {
		this.dialog = dialog;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		dialog.showDialog(1);
		popup.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}

}
