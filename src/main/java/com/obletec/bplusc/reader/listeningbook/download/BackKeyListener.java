/*
 * Consumes the first press of the back key so the dialog does not act on it; repeats and other
 * keys are left to the dialog.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	final ListeningChapterListLayout layout;

	BackKeyListener(ListeningChapterListLayout layout) {
		this.layout = layout;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
	}
}
