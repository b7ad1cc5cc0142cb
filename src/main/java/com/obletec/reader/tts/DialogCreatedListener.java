/*
 * Once a reader dialog is built, attaches a DialogCancelListener to the dialog inside it, so
 * cancelling resets the player's roles and reading state.
 */
package com.obletec.reader.tts;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogCreatedListener implements CommonReaderDialog.OnDialogCreatedListener {
    final TTSPlayer owner;

    DialogCreatedListener(TTSPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onDialogCreated(CommonReaderDialog dialog) {
        dialog.getDialog().setOnCancelListener(new DialogCancelListener(this));
    }
}
