package com.obletec.reader.tts;

/**
 * What other screens may do with the reader's speech player: find it and stop it.
 */
public interface TtsPlayer {

    /** Told by the player about its speech. */
    interface Listener {
    }

    /**
     * The player of the open reader, or null when no reader speaks.
     */
    static TtsPlayer getInstance() {
        return TTSPlayer.getInstance();
    }

    void stop();
}
