package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;

/**
 * The server answered 9009 (login needed): once logged in the chapter is loaded again online;
 * without a login the reader closes.
 */
final class NeedLoginCallback extends LoginCallback {
    final ComicReader reader;

    NeedLoginCallback(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onNeedLogin() {
        reader.isLoggingIn = true;
    }

    @Override
    public void execute() {
        reader.isLoggingIn = false;
        reader.reloadOnline();
    }

    @Override
    public void onCancel() {
        reader.isLoggingIn = false;
        if (ComicReader.getInstance() != null) {
            ComicReader.finishWithAnimation(reader);
        }
    }

    @Override
    public void onLoginFail(String message) {
        super.onLoginFail(message);
        reader.isLoggingIn = false;
        if (ComicReader.getInstance() != null) {
            ComicReader.finishWithAnimation(reader);
        }
    }
}
