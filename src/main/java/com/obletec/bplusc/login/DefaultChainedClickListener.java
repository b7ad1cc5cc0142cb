/*
 * Click listener whose wrapped listener field is fixed to null, so every click only dismisses the
 * dialog.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DefaultChainedClickListener implements CommonReaderDialog.DialogClickListener {

	final CommonReaderDialog.DialogClickListener next = null;

	@Override
	public final void onClick(CommonReaderDialog dialog) {
		if (this.next != null) {
			this.next.onClick(dialog);
		}
		dialog.dismiss();
	}

}
