/*
 * Click listener that calls the wrapped listener when one was given and dismisses the dialog
 * afterwards, whether or not a wrapped listener exists.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class ChainedClickListenerAlt implements CommonReaderDialog.DialogClickListener {

	final CommonReaderDialog.DialogClickListener next;

	ChainedClickListenerAlt(CommonReaderDialog.DialogClickListener next) {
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
