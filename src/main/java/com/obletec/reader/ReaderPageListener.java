package com.obletec.reader;

import com.obletec.reader.online.OnlineChapterLoader;

/** Takes the pages of the online chapters for the reader. */
final class ReaderPageListener implements OnlineChapterLoader.PageListener {
    final BookReader reader;

    ReaderPageListener(BookReader reader) {
        this.reader = reader;
    }
}
