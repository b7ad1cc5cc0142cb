/*
 * Opens the previous chapter once a login succeeds, through the same static entry point the
 * indicator bars use.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.login.LoginCallback;

final class PreviousChapterLoginTask extends LoginCallback {
    final ComicReaderWebp reader;

    PreviousChapterLoginTask(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void execute() {
        ComicReaderWebp.openPreviousChapter(this.reader);
    }
}
