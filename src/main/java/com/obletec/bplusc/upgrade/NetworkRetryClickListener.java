/*
 * Click handler for the retry button on a network error popup. Offline it only toasts; online it
 * removes error dialog 2 and the dialog matching errorType, restarts the download and closes the
 * popup.
 */
package com.obletec.bplusc.upgrade;

import android.content.Context;
import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class NetworkRetryClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;
	final Context context;
	final ReaderDialog popup;

	NetworkRetryClickListener(UpgradeDialog dialog, Context context, ReaderDialog popup) {
		this.dialog = dialog;
		this.context = context;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (!NetworkMonitor.getInstance().isConnected()) {
			ToastUtil.showToast(context, context
					.getString(R.string.network_error_hint));
		} else{
			dialog.removeDialog(2);
			// errorType picks which extra dialog to remove: 3 removes dialog 3, 4 removes dialog
			// 4, and any other value removes neither.
			if(dialog.errorType == 3){
				dialog.removeDialog(3);
			} else if(dialog.errorType == 4){
				dialog.removeDialog(4);
			}
			// Dialogs are removed before the download restarts so stale error dialogs are gone
			// before new progress is shown; unlike the update buttons, no click choice is
			// reported.
			UpgradeDialog.startDownload(dialog);
			popup.dismiss();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
