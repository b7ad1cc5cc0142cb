/*
 * Returns true only for the search key, consuming it so the dialog ignores it. Every other key
 * returns false and is handled normally.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {
	final BookDetailDialog dialog;

	SearchKeyListener(final BookDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
		}
		return false;
	}

}
