/*
 * Once a login succeeds, hands control back to the reader to continue its work after the login.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.login.LoginCallback;

final class ReloadLoginTask extends LoginCallback {
    final ComicReaderWebp reader;

    ReloadLoginTask(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void execute() {
        this.reader.continueAfterLogin();
    }
}
