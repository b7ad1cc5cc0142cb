package com.obletec.reader.tts;

/**
 * Entry to the reader's text-to-speech player for the screens around the reader. fromTts is set
 * while the player has sent the reader to a chapter of a listening book, so that the listening
 * screen knows it was opened from speech.
 */
public final class TtsController {

    public static boolean fromTts;

    private TtsController() {
    }

    /**
     * The player of the open reader, or null when no reader speaks.
     */
    public static TTSPlayer getInstance() {
        return TTSPlayer.getInstance();
    }
}
