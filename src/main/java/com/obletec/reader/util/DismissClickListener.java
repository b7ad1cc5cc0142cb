/*
 * Closes whatever dialog it is handed when clicked; MediaHelper attaches it to its no-network
 * notice.
 */
package com.obletec.reader.util;

import com.obletec.uilib.dialog.CommonReaderDialog;

/** 点击对话框事件 */
final class DismissClickListener implements CommonReaderDialog.OnDialogClickListener {

	final MediaHelper owner;

	DismissClickListener(final MediaHelper owner){
		this.owner = owner;
	}

	@Override
	public final void onClick(final CommonReaderDialog dialog){
		dialog.dismiss();
	}
}
