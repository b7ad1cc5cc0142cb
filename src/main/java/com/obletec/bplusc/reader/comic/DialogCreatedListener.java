/*
 * Sizes a reader dialog as it is created. Its width is 87.5% of the screen width, truncated to an
 * int, so a 720 px screen gives 630. The window layout and style are applied after the width is
 * set.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Build;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogCreatedListener implements CommonReaderDialog.DialogCreatedListener{
	final ComicReader reader;

	DialogCreatedListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onDialogCreated(CommonReaderDialog dlg) {
		int width = (int) (ComicReader.getScreenWidth(this.reader.context) * 0.875);
		dlg.setDialogWidth(width);
		if (Build.MODEL.equals("")) {
			dlg.clearDim();
		}
		dlg.applyWindowLayout();
		dlg.applyWindowStyle();
	}
}
