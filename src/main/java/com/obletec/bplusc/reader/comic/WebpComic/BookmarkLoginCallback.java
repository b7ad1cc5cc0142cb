package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Adds the user bookmark of the page shown once the user is logged in.
 */
final class BookmarkLoginCallback extends LoginCallback {
    final ComicReaderWebp reader;

    BookmarkLoginCallback(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        ComicReaderWebp.addUserBookmark(reader);
    }
}
