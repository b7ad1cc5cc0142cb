/*
 * Cancel-button handler for the file-lost dialog built in FascicleView.showFileLostDialog; it only
 * dismisses the dialog and leaves the chapter untouched.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class CancelDialogListener implements CommonReaderDialog.DialogClickListener {
	
	final FascicleView fascicleView;

	CancelDialogListener(FascicleView view) {
		fascicleView = view;
	}

	@Override
	public final void onClick(CommonReaderDialog dialog) {
		dialog.dismiss();
	}
}
