/*
 * Click listener that dismisses the clicked dialog and then calls AppConfig.restartApp, in that
 * order.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogDismissResetListener implements CommonReaderDialog.DialogClickListener {

	@Override
	public final void onClick(final CommonReaderDialog dialog) {
		dialog.dismiss();
		AppConfig.restartApp();
	}

}
