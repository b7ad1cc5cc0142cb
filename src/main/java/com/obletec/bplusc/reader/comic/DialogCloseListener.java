/*
 * Dialog button handler that sets the comic view's play state to 0 when the view exists. It
 * restarts auto play while the display view's toggle is on, then dismisses the dialog.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogCloseListener implements CommonReaderDialog.DialogClickListener {
	final ComicReader reader;

	DialogCloseListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(CommonReaderDialog dlg) {
		if (this.reader.comicView != null) {
			this.reader.comicView.setPlayState(0);
		}
		if (this.reader.displayView != null && this.reader.displayView.toggled) {
			this.reader.startAutoPlay();
		}
		dlg.dismiss();
	}
}
