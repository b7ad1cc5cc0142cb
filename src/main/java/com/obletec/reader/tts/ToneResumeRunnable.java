/*
 * Runs one second after a prompt tone finishes: it logs the current pause listener with a
 * timestamp and, when a listener is set, sends it TTS_RESUME so reading continues after the tone.
 */
package com.obletec.reader.tts;

import com.obletec.config.action.ReaderAction;

final class ToneResumeRunnable implements Runnable {
    final PlayerCompletionListener owner;

    ToneResumeRunnable(PlayerCompletionListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        com.neusoft.track.util.Logger.error("TTSMoreView", "playTone, resume -- " + String
                .valueOf(owner.owner.pauseListener) + "" + System.currentTimeMillis());
        if (owner.owner.pauseListener != null) {
            owner.owner.pauseListener.onPlayStateChanged(ReaderAction.TTS_RESUME);
        }
    }
}
