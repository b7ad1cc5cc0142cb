/*
 * Rewinds the MediaPlayer to its start whenever playback completes, so the next start() plays the
 * sound from the beginning.
 */
package com.obletec.bplusc.websearch;

import android.media.MediaPlayer;

final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
    final MipcaActivityCapture capture;

    BeepCompletionListener(MipcaActivityCapture mipcaActivityCapture) {
        this.capture = mipcaActivityCapture;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
