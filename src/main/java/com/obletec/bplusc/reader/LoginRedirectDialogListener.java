/*
 * Dialog click handler that dismisses the dialog, then starts the login flow with the activity's
 * login callback, so the login result returns to the bind-account screen.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.uilib.dialog.CommonReaderDialog;

final class LoginRedirectDialogListener implements CommonReaderDialog.DialogClickListener {
	final BindAccountActivity activity;
	LoginRedirectDialogListener(final BindAccountActivity activity) {
	    this.activity = activity;
	}
	
	@Override
	public final void onClick(final CommonReaderDialog dialog) {
		dialog.dismiss();
		LoginManager.requireLogin(activity, activity.loginCallback);
	}
}
