package com.obletec.reader;

import com.obletec.reader.page.ReaderPageFlipper;

/** Turns the pages of the reader. */
final class BookPageFlipper implements ReaderPageFlipper {
    final BookReader reader;

    BookPageFlipper(BookReader reader) {
        this.reader = reader;
    }
}
