/*
 * Hides the reader's bottom bar once a bottom slide view finishes hiding, but only if the bar is
 * still visible, so it is never hidden twice.
 */
package com.obletec.reader;

import com.obletec.reader.ui.BottomSlideView;

final class BookReaderActionListener implements BottomSlideView.BottomSlideListener {
    final BookReader reader;

    BookReaderActionListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onHideComplete() {
        if (BookReader.isBottomBarVisible(this.reader)) {
            BookReader.hideBottomBar(this.reader);
        }
    }
}
