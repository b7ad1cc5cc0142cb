package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.login.LoginCallback;

/**
 * The server answered 9009 (login needed): once logged in the chapter is loaded again online;
 * without a login the reader closes (as ComicReader's NeedLoginCallback).
 */
final class LoginStateCallback extends LoginCallback {
    final ComicReaderWebp reader;

    LoginStateCallback(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        reader.reloadChapter(true);
    }

    @Override
    public void onCancel() {
        if (ComicReaderWebp.getInstance() != null) {
            reader.exitReader(true);
        }
    }

    @Override
    public void onLoginFail(String message) {
        super.onLoginFail(message);
        if (ComicReaderWebp.getInstance() != null) {
            reader.exitReader(true);
        }
    }
}
