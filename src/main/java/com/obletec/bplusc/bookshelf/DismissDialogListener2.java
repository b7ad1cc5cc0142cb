/*
 * Dismisses whichever CommonReaderDialog reports the click and does nothing else, keeping only the
 * shelf view it was built with.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * This private class is used to dismiss a dialog
 */
final class DismissDialogListener2 implements CommonReaderDialog.DialogClickListener {
    final BookShelfView bookShelf;

    DismissDialogListener2(final BookShelfView bookShelfParam) {
        super();
        bookShelf = bookShelfParam;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
    }
}
