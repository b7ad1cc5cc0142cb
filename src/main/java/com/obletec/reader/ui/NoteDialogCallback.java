/*
 * Passes the timeout dialog manager's show event to ReaderContentView.notifyDialogShown, together
 * with the content view this callback was built with.
 */
package com.obletec.reader.ui;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class NoteDialogCallback implements TimeoutDialogManager.ShowListener {
    final ReaderContentView noteView;

    NoteDialogCallback(ReaderContentView view) {
        this.noteView = view;
    }

    @Override
    public final void onShow() {
        ReaderContentView.notifyDialogShown(this.noteView);
    }
}
