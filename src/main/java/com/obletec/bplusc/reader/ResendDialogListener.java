package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * Dismisses the dialog, then resends using resendRequestType.
 */
final class ResendDialogListener implements CommonReaderDialog.DialogClickListener {
	final BindAccountActivity activity;
	
	ResendDialogListener(final BindAccountActivity activity) {
	    this.activity = activity;
	}
	
	@Override
	public final void onClick(final CommonReaderDialog dialog) {
		dialog.dismiss();
		activity.sendRequest(activity.resendRequestType);
	}
}
