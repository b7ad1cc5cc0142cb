package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Requests the current chapter's content on the VIP path once the user is logged in.
 */
final class VipLoginCallback extends LoginCallback {
    final ComicReaderWebp reader;

    VipLoginCallback(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        reader.requestContent(reader.chapterId);
    }
}
