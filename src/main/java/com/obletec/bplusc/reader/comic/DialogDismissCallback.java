/*
 * Dialog button handler that exits the reader and dismisses the clicked dialog, the same steps as
 * DialogCancelListener.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogDismissCallback implements CommonReaderDialog.DialogClickListener {
	final ComicReader reader;

	DialogDismissCallback(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(CommonReaderDialog dlg) {
		this.reader.exitReader();
		dlg.dismiss();
	}
}
