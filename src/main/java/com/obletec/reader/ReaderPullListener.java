package com.obletec.reader;

import com.obletec.reader.ui.PullAddBookMarkView;

/** Pulling the page down adds a bookmark to it, or removes the one it has. */
final class ReaderPullListener implements PullAddBookMarkView.BookmarkCallback {
    final BookReader reader;

    ReaderPullListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onBookmarkAdded() {
        if (reader.currentPage == null) {
            return false;
        }
        BookReader.addBookmark(reader);
        return reader.currentPage.isBookmarked();
    }

    @Override
    public boolean confirmRemoveBookmark() {
        if (reader.currentPage == null) {
            return false;
        }
        BookReader.deleteBookmark(reader);
        return !reader.currentPage.isBookmarked();
    }
}
