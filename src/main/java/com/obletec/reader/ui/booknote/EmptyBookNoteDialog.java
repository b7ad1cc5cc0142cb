/*
 * Declares a Dialog subclass with only a protected constructor and no behaviour of its own.
 */
package com.obletec.reader.ui.booknote;

import android.app.Dialog;

public final class EmptyBookNoteDialog extends Dialog {

	protected EmptyBookNoteDialog() {
		super(null);
	}
}
