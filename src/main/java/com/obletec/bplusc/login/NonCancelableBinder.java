/*
 * Dialog-created hook that calls setCancelable(false) on each reader dialog as it is built.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class NonCancelableBinder implements CommonReaderDialog.DialogCreatedListener {

	@Override
	public final void onDialogCreated(CommonReaderDialog dialog) {
		// 设置对话框不可取消
		dialog.setCancelable(false);
	}

}
