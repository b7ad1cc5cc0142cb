package com.obletec.reader;

import com.obletec.uilib.dialog.CommonReaderDialog;

/** Cancelling the first-chapter notice keeps the reader on its page. */
final class FirstChapterCancelListener implements CommonReaderDialog.DialogClickListener {
    final BookReader reader;

    FirstChapterCancelListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(CommonReaderDialog dialog) {
        dialog.dismissDialog();
    }
}
