/*
 * Click listener whose only action is to dismiss the clicked dialog.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DismissOnlyClickListener implements CommonReaderDialog.DialogClickListener {

	@Override
	public final void onClick(CommonReaderDialog dialog) {
		dialog.dismiss();
	}

}
