package com.obletec.reader;

import android.view.ViewTreeObserver;

/**
 * Each layout pass of the reader's root takes its size. The first pass after the book's loader
 * exists attaches the layout panel, which replays the loader's state to show the first page.
 */
final class LocalGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LocalBookReader reader;

    LocalGlobalLayoutListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onGlobalLayout() {
        LocalBookReader.onRootLayoutChanged(reader);
        if (!reader.layoutObserved && reader.bookLoader != null) {
            LocalBookReader.markLayoutObserved(reader);
            LocalBookReader.initLayoutPanel(reader);
        }
    }
}
