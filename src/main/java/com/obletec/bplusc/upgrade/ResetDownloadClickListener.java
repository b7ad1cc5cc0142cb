/*
 * Click handler that gives up on the current download: it removes dialog 2, deletes the partial
 * file, clears the download state and finishes the UpgradeDialog activity with RESULT_FORCE,
 * notifying the main activity first in forced mode.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.uilib.activity.CMActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ResetDownloadClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;
	final ReaderDialog popup;

	ResetDownloadClickListener(UpgradeDialog dialog, ReaderDialog popup) {
		this.dialog = dialog;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		dialog.removeDialog(2);
		// Null and empty paths both skip the delete, so a reset before any progress broadcast only
		// clears state.
		if (dialog.downloadFilePath != null && !"".equals(dialog.downloadFilePath)) {
			NetworkConfig.deleteFile(dialog.downloadFilePath);
		}
		dialog.clearDownloadState();
		dialog.setResult(UpgradeDialog.RESULT_FORCE);
		popup.dismiss();
		CMActivity.isUpgradeDialogShown = false;
		// Here the main activity is notified before finish(), while the popup and shown flag are
		// already cleared.
		if (dialog.isForce) {
			LocalMainActivity.getInstance().onUpgradeFinished();
		}
		dialog.finish();
		NBSEventTraceEngine.onClickEventExit();
	}

}
