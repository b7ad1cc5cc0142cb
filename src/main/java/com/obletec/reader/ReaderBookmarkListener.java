package com.obletec.reader;

import com.obletec.reader.bookmark.BookMarkCache;

/** When the bookmarks change, the pull view shows whether the page shown has one. */
final class ReaderBookmarkListener implements BookMarkCache.ChangeListener {
    final BookReader reader;

    ReaderBookmarkListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onChanged() {
        reader.updateBookmarkState();
    }
}
