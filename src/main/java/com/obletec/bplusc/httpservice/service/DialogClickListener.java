/*
 * Click listener for a reader dialog that only dismisses the dialog it receives and changes no
 * controller state.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogClickListener implements CommonReaderDialog.ClickListener {
    final DownloadContentController controller; 

	DialogClickListener(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(CommonReaderDialog dialog) {
		dialog.dismiss();
	}
}
