/*
 * Dialog-created hook that resets the content's top margin and then applies one uniform padding,
 * read from the text-padding dimension resource, to all four sides.
 */
package com.obletec.bplusc.login;

import android.content.Context;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.web.R;

final class DialogPaddingBinder implements CommonReaderDialog.DialogCreatedListener {

	final Context context;

	DialogPaddingBinder(Context context) {
		this.context = context;
	}

	@Override
	public final void onDialogCreated(CommonReaderDialog dialog) {
		// 设置dialog的边距
		dialog.resetContentTopMargin();
		// getDimension returns pixels as a float and the cast truncates, e.g. 15.75 becomes 15.
		int padding = (int) this.context.getResources().getDimension(
		    R.dimen.cmreader_dialog_text_padding);
		dialog.setPadding(padding, padding, padding, padding);
	}

}
