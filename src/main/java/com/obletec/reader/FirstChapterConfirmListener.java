package com.obletec.reader;

import com.obletec.uilib.dialog.CommonReaderDialog;

/** Confirming the first-chapter notice closes the reader. */
final class FirstChapterConfirmListener implements CommonReaderDialog.DialogClickListener {
    final BookReader reader;

    FirstChapterConfirmListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(CommonReaderDialog dialog) {
        dialog.dismissDialog();
        BookReader.closeReader(reader);
    }
}
