package com.obletec.reader;

import com.obletec.reader.loader.LoadListener;

/** Takes the loads of the book loader for the reader. */
final class ReaderLoadListener implements LoadListener {
    final BookReader reader;

    ReaderLoadListener(BookReader reader) {
        this.reader = reader;
    }
}
