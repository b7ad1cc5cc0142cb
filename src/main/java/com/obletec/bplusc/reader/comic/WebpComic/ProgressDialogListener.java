package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.uilib.dialog.DialogListeners;

/**
 * Back key on the reader's progress dialog: answers still on their way are dropped and the reader
 * closes.
 */
final class ProgressDialogListener implements DialogListeners.ShowListener {
    final ComicReaderWebp reader;

    ProgressDialogListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public void onBackPressed() {
        reader.aborted = true;
        reader.exitReader(true);
    }
}
