/*
 * Click listener that notifies the login UI handler with message 1 when it exists, asks the login
 * manager singleton to show its login page and finally dismisses the clicked dialog.
 */
package com.obletec.bplusc.login;

import android.app.Activity;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class WeiboLoginConfirmListenerAlt implements CommonReaderDialog.DialogClickListener {

	final Activity activity;

	WeiboLoginConfirmListenerAlt(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(CommonReaderDialog dialog) {
		if (LoginDialogHelper.uiHandler != null) {
			LoginDialogHelper.uiHandler.sendEmptyMessage(1);
		}
		MiguLoginManager.getInstance().showLoginPage();
		dialog.dismiss();
	}

}
