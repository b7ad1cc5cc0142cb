package com.obletec.reader;

import com.obletec.reader.ui.ReaderContentView;

/**
 * Tells the content view whether a text selection may run on to the next or previous page: only
 * inside the book, never past its first or last page.
 */
final class LocalReaderViewListener implements ReaderContentView.SelectionListener {
    final LocalBookReader reader;

    LocalReaderViewListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onSelectionChanged(boolean isNext) {
        if (isNext) {
            reader.showNextPage();
        }
    }

    @Override
    public boolean isNextBlocked() {
        return reader.bookLoader == null || reader.bookLoader.isAtBookEnd();
    }

    @Override
    public boolean hasNextPage() {
        return !isNextBlocked();
    }

    @Override
    public boolean isPrevBlocked() {
        return reader.bookLoader == null || reader.bookLoader.isAtBookStart();
    }

    @Override
    public boolean hasPrevPage() {
        return !isPrevBlocked();
    }
}
