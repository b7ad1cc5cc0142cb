/*
 * Re-enables the edit activity's save button when the timeout dialog manager reports its dialog
 * dismissed.
 */
package com.obletec.reader.ui.booknote;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class DialogDismissListener implements TimeoutDialogManager.ShowListener {
    final BookNoteEditActivity activity;

    DialogDismissListener(BookNoteEditActivity editactivity) {
        this.activity = editactivity;
    }

    @Override
	public final void onDialogDismiss() {
		activity.saveButton.setEnabled(true);		
	}
}
