/*
 * Dialog button handler that just closes the dialog it was clicked in; it serves as the decline
 * choice of the ad download prompt.
 */
package com.obletec.reader.ui;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DismissDialogListener implements CommonReaderDialog.DialogClickListener {
    private final ReaderNoteController outer;

    DismissDialogListener(ReaderNoteController outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
    }
}
