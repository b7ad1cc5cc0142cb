/*
 * Confirm button handler for the dialog: shows the loading dialog, registers LocalLoginUtil's
 * handler callback with LoginManager, then dismisses the dialog.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.bplusc.login.LoginManager;

final class ConfirmClickListener implements CommonReaderDialog.DialogClickListener {
	final LocalLoginUtil bookshelf;
	ConfirmClickListener(LocalLoginUtil bookshelf) {this.bookshelf=bookshelf;}
	@Override
	public final void onClick( CommonReaderDialog dialog) {
		bookshelf.showLoadingDialog();
		LoginManager.registerHandlerCallback( bookshelf.handlerCallback);
		dialog.dismiss();
	}
}
