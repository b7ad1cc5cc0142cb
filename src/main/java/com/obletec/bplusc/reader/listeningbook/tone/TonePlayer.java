package com.obletec.bplusc.reader.listeningbook.tone;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays the short tone that ends a listening session, through one MediaPlayer (Engine). At the
 * end of the tone PlayerHandler stops it and broadcasts the end; a dead media server rebuilds the
 * engine and plays again from where it was.
 */
public final class TonePlayer {

    /** The one player; null until getInstance is first called. */
    public static TonePlayer instance;

    final Context context;
    final PlayerHandler playerHandler;
    Engine engine;
    /** The tone playing, null when none. */
    String path;
    /** Where playback was when the engine was last released, in ms. */
    long position;

    private TonePlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.playerHandler = new PlayerHandler(this);
    }

    public static synchronized TonePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new TonePlayer(context);
        }
        return instance;
    }

    /** Plays the file from its start; a tone already playing is stopped first. */
    public void play(String path) {
        stop();
        this.path = path;
        this.position = 0L;
        startPlayback();
    }

    /** Stops and releases the engine; the tone is forgotten. */
    public void stop() {
        playerHandler.removeCallbacksAndMessages(null);
        if (engine != null) {
            try {
                if (engine.isPlaying()) {
                    engine.stop();
                }
            } catch (IllegalStateException e) {
                // not prepared yet: nothing to stop
            }
            engine.release();
            engine = null;
        }
        path = null;
    }

    public boolean isPlaying() {
        try {
            return engine != null && engine.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    void sendBroadcast(String action) {
        context.sendBroadcast(new Intent(action));
    }

    /** Keeps the position reached and releases the engine. */
    void releaseEngine() {
        if (engine != null) {
            try {
                int reached = engine.getCurrentPosition();
                if (reached > 0) {
                    position = reached;
                }
            } catch (IllegalStateException e) {
                // keep the last position
            }
            engine.release();
            engine = null;
        }
    }

    /** Prepares and starts the tone; when it had got further, message 2 seeks back there. */
    void startPlayback() {
        if (path == null) {
            return;
        }
        if (engine == null) {
            engine = new Engine(playerHandler);
        }
        try {
            engine.reset();
            engine.setAudioStreamType(AudioManager.STREAM_MUSIC);
            engine.setDataSource(path);
            engine.prepare();
            engine.start();
            if (position > 0L) {
                playerHandler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            releaseEngine();
            path = null;
            sendBroadcast("action_end_tone_play_errorcom.ophone.reader.ui");
        }
    }

    /** Keeps the position to seek to within the tone's length. */
    void updatePosition() {
        if (engine != null && position > engine.getDuration()) {
            position = engine.getDuration();
        }
    }

    /** The MediaPlayer of the tone, with its listeners reporting to the handler. */
    final class Engine extends MediaPlayer {
        final Handler handler;
        final TonePlayer outer = TonePlayer.this;

        Engine(Handler handler) {
            this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
            setOnCompletionListener(new CompletionListener(this));
            setOnErrorListener(new ErrorListener(this));
            setOnBufferingUpdateListener(new BufferingListener(this));
        }

        void seekTo(long millis) {
            super.seekTo((int) millis);
        }
    }
}
