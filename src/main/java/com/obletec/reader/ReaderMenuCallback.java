/*
 * When the timeout dialog appears, cancels any download for the loader's current chapter, resets
 * the page state, then resets and reloads the reader.
 */
package com.obletec.reader;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class ReaderMenuCallback implements TimeoutDialogManager.ShowListener {
    ReaderMenuCallback(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onShow() {
        if ((reader.chapterLoader != null) && reader.chapterLoader.hasCurrentChapter()) {
            reader.chapterLoader.cancelDownload();
        }
        reader.resetPageState();
        BookReader.resetAndReload(reader);
    }

    final BookReader reader;
}
