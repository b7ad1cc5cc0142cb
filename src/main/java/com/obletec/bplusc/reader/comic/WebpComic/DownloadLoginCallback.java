package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Starts the chapter download once the user is logged in.
 */
final class DownloadLoginCallback extends LoginCallback {
    final ComicReaderWebp reader;

    DownloadLoginCallback(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        reader.startDownload();
    }
}
