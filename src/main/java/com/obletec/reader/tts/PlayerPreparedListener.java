/*
 * Starts the tone once the player reports it is prepared; the null check skips the start if
 * tonePlayer has been released and cleared in the meantime.
 */
package com.obletec.reader.tts;

import android.media.MediaPlayer;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final TtsBottomBar owner;

    PlayerPreparedListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        if (owner.tonePlayer != null) {
            owner.tonePlayer.start();
        }
    }
}
