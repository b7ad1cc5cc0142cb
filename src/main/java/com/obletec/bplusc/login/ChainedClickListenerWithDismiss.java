/*
 * Click listener that forwards the click to an optional next listener and then dismisses the
 * dialog, so dismissal follows every click.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class ChainedClickListenerWithDismiss implements CommonReaderDialog.DialogClickListener {

	final CommonReaderDialog.DialogClickListener next;

	ChainedClickListenerWithDismiss(CommonReaderDialog.DialogClickListener next) {
		this.next = next;
	}

	@Override
	public final void onClick(CommonReaderDialog dialog) {
		if (this.next != null) {
			this.next.onClick(dialog);
		}
		dialog.dismiss();
	}

}
