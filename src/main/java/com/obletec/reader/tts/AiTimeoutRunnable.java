/*
 * Fires when the assistant's connection has stayed down too long: it resets the voice agent and
 * clears the bar's mRunnable so a later drop can schedule a new timeout.
 */
package com.obletec.reader.tts;

import com.obletec.common.voice.VoiceManager;

final class AiTimeoutRunnable implements Runnable {
    final AiEventListener owner;

    AiTimeoutRunnable(AiEventListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        com.neusoft.track.util.Logger.error("TTSMoreView", "ai time out");
        VoiceManager.resetAgent();
        owner.owner.owner.mRunnable = null;
    }
}
