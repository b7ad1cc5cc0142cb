/*
 * Dialog-created hook whose cancel listener field is fixed to null, so its guard never passes and
 * no cancel listener is ever attached.
 */
package com.obletec.bplusc.login;

import android.content.DialogInterface;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class NullCancelListenerBinder implements CommonReaderDialog.DialogCreatedListener {

	final DialogInterface.OnCancelListener listener = null;

	@Override
	public final void onDialogCreated(CommonReaderDialog dialog) {
		// 侦听dialog的被关闭事件
		if (this.listener != null && dialog != null && dialog.getDialog() != null) {
			dialog.getDialog().setOnCancelListener(this.listener);
		}
	}

}
