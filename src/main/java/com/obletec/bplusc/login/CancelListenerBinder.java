/*
 * Dialog-created hook that attaches the stored cancel listener to the platform dialog inside the
 * reader dialog once it has been built.
 */
package com.obletec.bplusc.login;

import android.content.DialogInterface;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class CancelListenerBinder implements CommonReaderDialog.DialogCreatedListener {

	final DialogInterface.OnCancelListener listener;

	CancelListenerBinder(DialogInterface.OnCancelListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onDialogCreated(CommonReaderDialog dialog) {
		// 侦听dialog的被关闭事件
		if (this.listener != null && dialog != null && dialog.getDialog() != null) {
			// Nothing is attached if the listener, the reader dialog or its inner dialog is null.
			dialog.getDialog().setOnCancelListener(this.listener);
		}
	}

}
