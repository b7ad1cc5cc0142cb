package com.obletec.reader;

import com.obletec.reader.ui.ReaderRootLayout;

/** A new size of the reader's root view lays the page out again at that size. */
final class LocalRootLayoutListener implements ReaderRootLayout.Listener {
    final LocalBookReader reader;

    LocalRootLayoutListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        LocalBookReader.onRootLayoutChanged(reader);
    }
}
