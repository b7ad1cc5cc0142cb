package com.obletec.bplusc.httpservice.service;

import android.content.DialogInterface;

/**
 * A cancelled progress dialog of the download controller is forgotten, so that the next request
 * shows a new one.
 */
final class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final DownloadContentController controller;

	DownloadCancelListener(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		DownloadContentController.clearProgressDialog(controller);
	}
}
