package com.obletec.reader;

import com.obletec.reader.ui.TextSelectListener;

/** Takes the text selections of the page for the reader. */
final class ReaderTextSelectListener implements TextSelectListener {
    final BookReader reader;

    ReaderTextSelectListener(BookReader reader) {
        this.reader = reader;
    }
}
