/*
 * Click listener whose only action is dismissing the CommonReaderDialog it is given; the
 * PublishNoteFragment it stores is not used by onClick.
 */
package com.obletec.booknote.fragment;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class PublishNoteDialogDismissListener implements CommonReaderDialog.DialogClickListener {
    final PublishNoteFragment fragment;

    PublishNoteDialogDismissListener(PublishNoteFragment publishNoteFragment) {
        this.fragment = publishNoteFragment;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
    }
}
