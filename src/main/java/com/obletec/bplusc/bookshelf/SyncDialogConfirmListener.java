/*
 * Confirm handler that restarts cloud bookshelf syncing. It resets the controller's sync state,
 * dismisses the dialog, and only then fetches the first page, so the fetch starts from the reset
 * state.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class SyncDialogConfirmListener implements CommonReaderDialog.DialogClickListener
{
    final CloudBookShelfSync bookShelf;

    SyncDialogConfirmListener(CloudBookShelfSync controller)
    {
        bookShelf = controller;
    }

    @Override
    public void onClick(CommonReaderDialog dialog)
    {
        bookShelf.resetSync();
        dialog.dismiss();
        bookShelf.fetchFirstPage();
    }
}
