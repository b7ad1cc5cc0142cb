/*
 * Click handler for the update button of a forced upgrade. Offline, it shows a long network error
 * toast and leaves the popup open; online, it starts the download, cancels any login in progress,
 * closes the popup and records the choice.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ForceUpdateClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;
	final ReaderDialog popup;
	
	ForceUpdateClickListener(UpgradeDialog dialog, ReaderDialog popup) {
		this.dialog = dialog;
		this.popup = popup;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		// The shown flag is cleared before the network check, so it is reset even when the click
		// only shows the error toast.
		UpgradeDialog.dialogShown = false;

		if (!NetworkMonitor.getInstance().isConnected()) {
			ToastUtil.showToastWithDuration(dialog,
					dialog.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
		} else {

			UpgradeDialog.startDownload(dialog);

			// A pending login is cancelled once the download starts; the null check skips this
			// when no login helper instance exists.
			if (LocalLoginUtil.getInstance() != null) {
				LocalLoginUtil.getInstance().cancelLogin();
			}

			popup.dismiss();
			UpgradeDialog.reportClickChoice(dialog, "update_force");
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
