package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Opens the share dialog of the comic once the user is logged in.
 */
final class ShareLoginCallback extends LoginCallback {
    final ComicReaderWebp reader;

    ShareLoginCallback(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        ComicReaderWebp.showShareDialog(reader);
    }
}
