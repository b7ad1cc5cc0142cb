/*
 * Button handler for the network hint dialog shown on a null connection state; it dismisses the
 * dialog and clears readerDialog so a later event can show it again.
 */
package com.obletec.reader.tts;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogDismissListener implements CommonReaderDialog.DialogClickListener {
    final AiEventListener owner;

    DialogDismissListener(AiEventListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
        owner.owner.owner.readerDialog = null;
    }
}
