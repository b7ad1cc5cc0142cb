package com.obletec.reader.tts;

import com.obletec.common.voice.VoiceManager;

final class AiTimeoutRunnable implements Runnable {
    final AiEventListener owner;

    AiTimeoutRunnable(AiEventListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        com.neusoft.track.g.d.c("TTSMoreView", "ai time out");
        VoiceManager.resetAgent();
        owner.owner.owner.mRunnable = null;
    }
}
