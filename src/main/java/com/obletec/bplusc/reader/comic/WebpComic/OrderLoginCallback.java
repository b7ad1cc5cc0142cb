package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Orders the chapter being ordered (or else the current one) once the user is logged in.
 */
final class OrderLoginCallback extends LoginCallback {
    final ComicReaderWebp reader;

    OrderLoginCallback(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        reader.requestSubscribe(reader.orderChapterId != null ? reader.orderChapterId : reader.chapterId);
    }
}
