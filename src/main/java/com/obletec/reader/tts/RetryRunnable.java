/*
 * Delayed check that, only while the player is still speaking, updates ttsView's playing state
 * with both arguments false.
 */
package com.obletec.reader.tts;

final class RetryRunnable implements Runnable {
    final TTSPlayer owner;

    RetryRunnable(TTSPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.isSpeaking) {
            this.owner.ttsView.setPlayingState(false, false);
        }
    }
}
