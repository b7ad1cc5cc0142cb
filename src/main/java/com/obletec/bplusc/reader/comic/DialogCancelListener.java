/*
 * Dialog button handler that exits the reader and then dismisses the clicked dialog, the same
 * steps DialogDismissCallback takes.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogCancelListener implements CommonReaderDialog.DialogClickListener {
	final ComicReader reader;

	DialogCancelListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(CommonReaderDialog dlg) {
		this.reader.exitReader();
		dlg.dismiss();
	}
}
