/*
 * Retry button for an optional upgrade that failed. Online, it installs the downloaded package or
 * starts a new download according to isForce, cancels any login, closes its popup and reports the
 * same "update_optional" choice as the first attempt.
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
final class OptionalUpdateRetryClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;
	final boolean isForce;
	final ReaderDialog popup;
	
	OptionalUpdateRetryClickListener(UpgradeDialog dialog, boolean isForce, ReaderDialog popup) {
		this.dialog = dialog;
		this.isForce = isForce;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The shown flag is reset even when the network check below fails and only a toast is
		// shown.
		UpgradeDialog.dialogShown = false;
		if (!NetworkMonitor.getInstance().isConnected()) {

			ToastUtil.showToastWithDuration(dialog,
					dialog.getString(R.string.network_error_hint), Toast.LENGTH_LONG);

		} else {

			// isForce is the value given at construction, not the dialog's field; true installs
			// the existing package rather than downloading again.
			if(isForce){
				UpgradeDialog.installDownloadedApk(dialog);
			}else{
				UpgradeDialog.startDownload(dialog);
			}
			if (LocalLoginUtil.getInstance() != null) {
				LocalLoginUtil.getInstance().cancelLogin();
			}
			popup.dismiss();
			UpgradeDialog.reportClickChoice(dialog, "update_optional");
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
