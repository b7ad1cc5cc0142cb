package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Subscribes the current chapter once the user is logged in.
 */
final class SubscribeLoginCallback extends LoginCallback {
    final ComicReaderWebp reader;

    SubscribeLoginCallback(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        reader.requestSubscribe(reader.chapterId);
    }
}
