package com.obletec.bplusc.reader.fm;

import android.support.v4.media.session.MediaControllerCompat;

import com.obletec.listenbook.MediaControllerHolder;

/**
 * Hands RadioFMService the controls of the app's player session (MediaControllerHolder); null
 * while no session has been set up.
 */
final class PlayerControlProvider {
    private static PlayerControlProvider instance;

    private PlayerControlProvider() {
    }

    static synchronized PlayerControlProvider getInstance() {
        if (instance == null) {
            instance = new PlayerControlProvider();
        }
        return instance;
    }

    final PlayerControl getControl() {
        MediaControllerCompat controller = MediaControllerHolder.getInstance().getMediaController();
        if (controller == null) {
            return null;
        }
        return new PlayerControl(controller.getTransportControls());
    }
}
