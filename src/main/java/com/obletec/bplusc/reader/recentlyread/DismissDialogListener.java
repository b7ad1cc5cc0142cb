/*
 * Dialog button listener for WlanModifyPassword whose only action is to close the
 * CommonReaderDialog it was clicked on.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DismissDialogListener implements CommonReaderDialog.DialogClickListener {

	final WlanModifyPassword activity;

	DismissDialogListener(WlanModifyPassword activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(CommonReaderDialog dialog) {
		dialog.dismiss();
	}

}
