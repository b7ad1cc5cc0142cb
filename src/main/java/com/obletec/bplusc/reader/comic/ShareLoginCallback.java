package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Runs once the user is signed in for sharing: opens the share dialog.
 */
final class ShareLoginCallback extends LoginCallback {
    final ComicReader reader;

    ShareLoginCallback(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        reader.share();
    }
}
