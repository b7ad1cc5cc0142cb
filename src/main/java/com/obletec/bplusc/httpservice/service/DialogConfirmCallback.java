/*
 * Timeout-dialog close listener. On confirm it passes its controller to
 * DownloadContentController.access$9600, and it handles no other close action.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class DialogConfirmCallback implements TimeoutDialogManager.OnCloseListener {
    final DownloadContentController controller;

	DialogConfirmCallback(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void onConfirm() {
		DownloadContentController.access$9600(controller);
	}
}
