/*
 * Confirm callback for a timeout dialog: on confirm the reader first releases its resources and
 * then finishes, in that order.
 */
package com.obletec.reader;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class DialogConfirmListener2 implements TimeoutDialogManager.ShowListener {
    final LocalBookReader reader;

    DialogConfirmListener2(LocalBookReader readerActivity) {
        this.reader = readerActivity;
    }

    @Override
    public final void onConfirm() {
        this.reader.releaseResources();
        this.reader.finish();
    }
}
