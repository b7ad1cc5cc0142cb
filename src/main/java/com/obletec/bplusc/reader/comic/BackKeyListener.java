package com.obletec.bplusc.reader.comic;

import com.obletec.uilib.dialog.DialogListeners;

/**
 * Back key on the reader's loading dialog: answers still on their way are ignored and the reader
 * closes.
 */
final class BackKeyListener implements DialogListeners.ShowListener {
    final ComicReader reader;

    BackKeyListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onBackPressed() {
        ComicReader.markSkipResult(reader);
        ComicReader.finishWithAnimation(reader);
    }
}
