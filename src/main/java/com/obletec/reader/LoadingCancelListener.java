package com.obletec.reader;

import com.obletec.uilib.dialog.LoadingDialog;

/** Cancelling the reader's loading dialog drops it, so the next load shows a new one. */
final class LoadingCancelListener implements LoadingDialog.LoadingCancelCallback {
    final LocalBookReader reader;

    LoadingCancelListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onCancel() {
        reader.dismissLoadingDialog();
    }
}
