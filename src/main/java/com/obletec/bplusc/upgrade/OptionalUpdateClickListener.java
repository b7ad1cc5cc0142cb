/*
 * Click handler for the update button of an optional upgrade. Online, isForce chooses between
 * installing the already downloaded package and starting a new download, after which
 * listening-book playback is stopped, any login is cancelled and the shared dialog is dismissed.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class OptionalUpdateClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;
	/**
	 * Passed in by the creator and read instead of the dialog's own isForce field, so the caller
	 * decides which action the button performs.
	 */
	final boolean isForce;
	
	OptionalUpdateClickListener(UpgradeDialog dialog, boolean isForce) {
		this.dialog = dialog;
		this.isForce = isForce;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		// Cleared before the network check, so an offline click also resets the shown flag while
		// leaving the dialog on screen.
		UpgradeDialog.dialogShown = false;
		if (!NetworkMonitor.getInstance().isConnected()) {
			ToastUtil.showToastWithDuration(dialog,
					dialog.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
		} else {
			if(isForce)
			{
				UpgradeDialog.installDownloadedApk(dialog);
			}
			else
			{
				UpgradeDialog.startDownload(dialog);
			}
			// Both the manager and its controller are checked for null, so playback is stopped
			// only when a controller exists.
			if ((ListeningBookManager.getInstance() != null)  
					&& (ListeningBookManager.getInstance().getController() != null)){
				ListeningBookManager.getInstance().getController().stop();
			}
			if (LocalLoginUtil.getInstance() != null) {
				LocalLoginUtil.getInstance().cancelLogin();
			}
			
			// This listener closes the static shared dialog, not a passed popup, and does nothing
			// if none is set.
			if (UpgradeDialog.sharedDialog != null) {
				UpgradeDialog.sharedDialog.dismiss();
			}
			// 追踪数据
			UpgradeDialog.reportClickChoice(dialog, "update_optional");
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
