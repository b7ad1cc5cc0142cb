/*
 * Cancel button handler for the dialog: clears LocalLoginUtil's pending state, then dismisses the
 * dialog.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class CancelClickListener implements CommonReaderDialog.DialogClickListener{
	final LocalLoginUtil bookshelf;
	CancelClickListener( LocalLoginUtil bookshelf) {this.bookshelf=bookshelf;}
	@Override
	public final void onClick( CommonReaderDialog dialog) {
		bookshelf.clearPending();
		dialog.dismiss();
	}
}
