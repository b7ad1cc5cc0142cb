/*
 * Creation hook for showDeleteDialog: lets a touch outside cancel the dialog and leaves the
 * window's size and position as the dialog sets them.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogCancelOnTouchOutside implements CommonReaderDialog.DialogCreatedListener {
    final BookshelfDeleter owner;

    DialogCancelOnTouchOutside(BookshelfDeleter ownr) {
        owner = ownr;
    }
    
    @Override
    public final void onDialogCreated(CommonReaderDialog dialog) {
            dialog.getDialog().setCanceledOnTouchOutside(true);
    }

}
