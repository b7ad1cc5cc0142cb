package com.obletec.reader;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * Once the first-chapter notice is made, the reader holds its dialog as the menu dialog, so that
 * taps on the page wait until it is closed.
 */
final class FirstChapterDismissListener implements CommonReaderDialog.DialogCreatedListener {
    final BookReader reader;

    FirstChapterDismissListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onDialogCreated(CommonReaderDialog dialog) {
        reader.menuDialog = dialog.getDialog();
    }
}
