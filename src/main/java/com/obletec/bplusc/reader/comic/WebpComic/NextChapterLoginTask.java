package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Opens the next chapter once login succeeds.
 */
final class NextChapterLoginTask extends LoginCallback {
    final ComicReaderWebp reader;

    NextChapterLoginTask(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void execute() {
        this.reader.openNextChapter();
    }
}
