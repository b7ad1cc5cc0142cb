/*
 * Click listener that posts message -1 to the shared login UI handler when one is set, then
 * dismisses the dialog.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class FailureMessageClickListener implements CommonReaderDialog.DialogClickListener {

	@Override
	public final void onClick(CommonReaderDialog dialog) {
		if (LoginDialogHelper.uiHandler != null) {
			LoginDialogHelper.uiHandler.sendEmptyMessage(-1);
		}
		dialog.dismiss();
	}

}
