package com.obletec.reader;

import com.obletec.meb.callback.PageListener;

/** The page chosen in a MEB book becomes the reader's page. */
final class ReaderMebListener implements PageListener {
    final BookReader reader;

    ReaderMebListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onPageSelected(int pageIndex) {
        reader.pageIndex = pageIndex;
        BookReader.markPageDirty(reader);
    }
}
