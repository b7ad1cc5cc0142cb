/*
 * Dialog button handler that only dismisses the dialog it is given; the stored list view is not
 * used.
 */
package com.obletec.reader.ui.chapterlist;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogDismissListener implements CommonReaderDialog.DialogClickListener {
    final ChapterListViewBook book;

    DialogDismissListener( ChapterListViewBook page ) {
        super();
        book = page;
    }

    @Override
    public final void onClick( CommonReaderDialog dialog ) {
        dialog.dismiss();
    }
}
