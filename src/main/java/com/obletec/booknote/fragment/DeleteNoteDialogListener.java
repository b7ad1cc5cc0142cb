/*
 * Handles confirmation in the delete dialog for one published note. It always dismisses the
 * dialog, then sends the delete request for that content id and list position only when the
 * fragment reports a network connection.
 */
package com.obletec.booknote.fragment;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DeleteNoteDialogListener implements CommonReaderDialog.DialogClickListener {
    final PublishNoteFragment fragment;
    final String contentId;
    final int position;

    DeleteNoteDialogListener(PublishNoteFragment publishNoteFragment, String str, int i) {
        this.fragment = publishNoteFragment;
        this.contentId = str;
        this.position = i;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
        if (this.fragment.isNetWorkConnected()) {
            this.fragment.publishNoteControl.deleteBookNoteRequest(this.contentId, this.position);
        }
    }
}
