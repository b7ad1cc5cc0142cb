package com.obletec.reader.ui.booknote;

import com.obletec.uilib.dialog.LoadingDialog;

/** Cancelling the loading dialog of the editor closes it. */
final class LoadingCancelListener implements LoadingDialog.LoadingCancelCallback {
    final BookNoteEditActivity activity;

    LoadingCancelListener(BookNoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.dismissLoading();
    }
}
