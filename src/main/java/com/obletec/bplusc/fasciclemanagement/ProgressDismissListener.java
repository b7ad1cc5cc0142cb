/*
 * Dismiss callback set by showProgressDialog; clearing the view's reference lets the next batch
 * action create a new progress dialog.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class ProgressDismissListener implements TimeoutDialogManager.ShowListener {

	final FascicleView fascicleView;
	
	ProgressDismissListener(FascicleView view) {
		fascicleView = view;
	}

	@Override
	public final void onDismiss() {
		fascicleView.progressDialog = null;
	}
}
