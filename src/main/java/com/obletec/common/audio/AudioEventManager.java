package com.obletec.common.audio;

/**
 * Process-wide record of the audio source that is up (its listener, null when none) and whether it
 * is playing; the source pushes each change of its play state here.
 */
public final class AudioEventManager {

    private static AudioEventManager instance;

    private AudioEventListener listener;

    private boolean playing;

    private AudioEventManager() {
    }

    public static synchronized AudioEventManager getInstance() {
        if (instance == null) {
            instance = new AudioEventManager();
        }
        return instance;
    }

    /** Registers the source; null when it goes away, which also clears the play state. */
    public synchronized void setListener(AudioEventListener listener) {
        this.listener = listener;
        if (listener == null) {
            playing = false;
        }
    }

    public synchronized void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
