package com.obletec.reader;

import com.obletec.reader.ui.AutoPageListener;

/** Takes the automatic page turns for the reader. */
final class ReaderAutoPageListener implements AutoPageListener {
    final BookReader reader;

    ReaderAutoPageListener(BookReader reader) {
        this.reader = reader;
    }
}
