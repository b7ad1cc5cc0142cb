package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.reader.ReaderPageListener;

/**
 * Moves the reader to the page picked on the tool bar.
 */
final class PageEventListener implements ReaderPageListener {
    final ComicReaderWebp reader;

    PageEventListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public void onPageSelected(int page) {
        ComicReaderWebp.seekPage(reader, page);
    }
}
