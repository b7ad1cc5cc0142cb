package com.obletec.bplusc.reader.fm;

import android.support.v4.media.session.MediaControllerCompat;

/**
 * The controls of the app's audio player session (the listening book's media session) as the
 * radio sees them: when the radio pauses, the session is paused too, so that the lock screen and
 * media buttons do not show it playing.
 */
final class PlayerControl {
    private final MediaControllerCompat.TransportControls controls;

    PlayerControl(MediaControllerCompat.TransportControls controls) {
        this.controls = controls;
    }

    final void pause() {
        controls.pause();
    }
}
