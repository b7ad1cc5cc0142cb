/*
 * Click listener that runs an optional wrapped listener first and then dismisses the dialog, so
 * the wrapped action always runs before dismissal.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class ChainedClickListener implements CommonReaderDialog.DialogClickListener {

	final CommonReaderDialog.DialogClickListener next;

	ChainedClickListener(CommonReaderDialog.DialogClickListener next) {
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
