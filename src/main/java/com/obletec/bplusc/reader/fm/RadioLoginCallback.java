package com.obletec.bplusc.reader.fm;

import com.obletec.bplusc.login.LoginCallback;

/**
 * The favourite button once the user is signed in: the station's favourite flag is turned over.
 */
final class RadioLoginCallback extends LoginCallback {
    final RadioFMActivity activity;

    RadioLoginCallback(RadioFMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        activity.toggleFavorite();
    }
}
