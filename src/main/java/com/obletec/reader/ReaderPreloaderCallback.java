package com.obletec.reader;

import com.obletec.reader.online.ChapterPreloader;

/** Takes the finished chapter preloads for the reader. */
final class ReaderPreloaderCallback implements ChapterPreloader.Callback {
    final BookReader reader;

    ReaderPreloaderCallback(BookReader reader) {
        this.reader = reader;
    }
}
