/*
 * Forwards the display view's callbacks to the reader. A page-mode change goes to the autoplay
 * handler, and closing the display goes to a static reader call.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.reader.DisplayView;
import com.obletec.config.action.ReaderAction;

final class ReaderViewListener implements DisplayView.DisplayCallback {
    final ComicReaderWebp reader;

    ReaderViewListener(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void onPageModeChanged(ReaderAction mode) {
        ComicReaderWebp.onAutoplayModeChecked(reader, mode);
    }

    @Override
    public final void onDisplayClosed() {
        ComicReaderWebp.ignoreCallback();
    }
}
