/*
 * Sizes a reader dialog on creation the same way DialogCreatedListener does, but also takes a
 * dialog type. For type 2 it additionally sets the width of the reader's offlineEndDialog, not of
 * the dialog passed in, from the screen height instead of the width.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Build;
import android.util.DisplayMetrics;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogModeListener implements CommonReaderDialog.DialogCreatedListener{
	final ComicReader reader;
	final int dialogType;

	DialogModeListener(ComicReader reader, int dialogType) {
		this.reader = reader;
		this.dialogType = dialogType;
	}

	@Override
	public final void onDialogCreated(CommonReaderDialog dlg) {
		int width = (int) (ComicReader.getScreenWidth(this.reader.context) * 0.875);
		dlg.setDialogWidth(width);

		if (dialogType == 2) {
			DisplayMetrics dm = this.reader.getApplicationContext().getResources()
					.getDisplayMetrics();
			// The height comes from the application's display metrics; for example, 1920 px times
			// 0.875 gives an offline end dialog width of 1680.
			int screenHeight = dm.heightPixels;
			this.reader.offlineEndDialog.setDialogWidth((int) (screenHeight * 0.875));
		}

		if (Build.MODEL.equals("")) {
			dlg.clearDim();
		}
		dlg.applyWindowLayout();
		dlg.applyWindowStyle();
	}
}
