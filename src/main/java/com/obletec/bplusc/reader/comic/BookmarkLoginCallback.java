package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Runs once the user is signed in for the bookmark button: adds the bookmark of the current page.
 */
final class BookmarkLoginCallback extends LoginCallback {
    final ComicReader reader;

    BookmarkLoginCallback(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        ComicReader.addUserBookmark(reader);
    }
}
