/*
 * Dialog-created hook that does nothing; it is passed where the ad download prompt needs a
 * creation listener.
 */
package com.obletec.reader.ui;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class EmptyDialogCreatedListener implements CommonReaderDialog.DialogCreatedListener {
    private final ReaderNoteController outer;

    EmptyDialogCreatedListener(ReaderNoteController outer) {
        this.outer = outer;
    }

    @Override
    public void onDialogCreated(CommonReaderDialog d) {
    }
}
