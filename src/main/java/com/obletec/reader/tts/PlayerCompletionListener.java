/*
 * When a prompt tone finishes, stops and releases the bar's tonePlayer and clears it along with
 * currentTone. After a 1000 ms delay it posts ToneResumeRunnable to resume TTS reading.
 */
package com.obletec.reader.tts;

import android.media.MediaPlayer;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final TtsBottomBar owner;

    PlayerCompletionListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        owner.tonePlayer.stop();
        owner.tonePlayer.release();
        // The finished player is dropped, so the same tone can be previewed again.
        owner.tonePlayer = null;
        owner.currentTone = null;
        com.neusoft.track.util.Logger.error("TTSMoreView", "playTone, onCompletion at " + System.currentTimeMillis());
        owner.postDelayed(new ToneResumeRunnable(this), 1000L);
    }
}
