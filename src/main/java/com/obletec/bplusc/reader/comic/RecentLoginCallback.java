package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Runs once the user is signed in from loginForRecentRead: starts the recently-read request that
 * needs the signed-in user.
 */
final class RecentLoginCallback extends LoginCallback {
    final ComicReader reader;

    RecentLoginCallback(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        reader.initRecentlyRead();
    }
}
