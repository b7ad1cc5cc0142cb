package com.obletec.reader.tts;

/**
 * What other screens may do with the reader's speech player: find it and stop it.
 */
public interface TtsPlayer {

    /** Told by the player about its speech: the reader's callback of the speech player. */
    interface Listener extends TTSPlayer.TTSPlayerCallback {
    }

    /**
     * The player of the open reader, or null when no reader speaks.
     */
    static TtsPlayer getInstance() {
        return TTSPlayer.getInstance();
    }

    void stop();
}
