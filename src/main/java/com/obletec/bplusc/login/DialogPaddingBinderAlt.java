/*
 * Dialog-created hook that clears the content's top margin and pads every side of the reader
 * dialog by the same amount, taken from the text-padding dimension resource.
 */
package com.obletec.bplusc.login;

import android.content.Context;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.web.R;

final class DialogPaddingBinderAlt implements CommonReaderDialog.DialogCreatedListener {

	final Context context;

	DialogPaddingBinderAlt(Context context) {
		this.context = context;
	}

	@Override
	public final void onDialogCreated(CommonReaderDialog dialog) {
		// 设置dialog的边距
		dialog.resetContentTopMargin();
		// The float pixel size from getDimension is truncated by the int cast, so 20.5 becomes 20.
		int padding = (int) this.context.getResources().getDimension(
		    R.dimen.cmreader_dialog_text_padding);
		dialog.setPadding(padding, padding, padding, padding);
	}

}
