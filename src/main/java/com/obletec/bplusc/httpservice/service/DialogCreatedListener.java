/*
 * Creation hook for a reader dialog that marks each newly created dialog as not cancelable.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogCreatedListener implements CommonReaderDialog.CreatedListener {
    final DownloadContentController controller; 

	DialogCreatedListener(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void onDialogCreated(CommonReaderDialog dialog) {
		dialog.setCancelable(false);
	}
}
