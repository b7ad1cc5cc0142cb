package com.obletec.bplusc.reader.comic;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * "Add to bookshelf" in the prompt shown on leaving a book that is not on the shelf: the reading
 * record is saved (which writes the shelf record) and the reader exits once it is written.
 */
final class AddToShelfListener implements CommonReaderDialog.DialogClickListener {
	final ComicReader reader;

	AddToShelfListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(CommonReaderDialog dlg) {
		ComicReader.markExitAfterSave(this.reader);
		ComicReader.saveRecordOnExit(this.reader);
		dlg.dismiss();
	}
}
