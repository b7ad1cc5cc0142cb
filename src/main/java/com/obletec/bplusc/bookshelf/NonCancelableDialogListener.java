/*
 * Marks each reader dialog as non-cancelable as soon as it is created, before the user can
 * interact with it.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class NonCancelableDialogListener implements CommonReaderDialog.DialogCreatedListener {
	final LocalLoginUtil bookshelf;
	NonCancelableDialogListener(LocalLoginUtil bookshelf) {this.bookshelf=bookshelf;}
	@Override
	public final void onDialogCreated( CommonReaderDialog dialog) {
		dialog.setCancelable( false);
	}
}
