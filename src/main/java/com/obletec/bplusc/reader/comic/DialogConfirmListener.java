/*
 * Dialog button handler that first continues reading. Then, only when a comic view exists, it sets
 * the play state to 0 and restarts auto play if the display view's toggle is on. It always
 * dismisses the dialog last.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogConfirmListener implements CommonReaderDialog.DialogClickListener {
	final ComicReader reader;

	DialogConfirmListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(CommonReaderDialog dlg) {
		ComicReader.continueReading(this.reader);
		if (this.reader.comicView != null) {
			this.reader.comicView.setPlayState(0);
			if (this.reader.displayView != null && this.reader.displayView.toggled) {
				this.reader.startAutoPlay();
			}
		}
		dlg.dismiss();
	}

}
