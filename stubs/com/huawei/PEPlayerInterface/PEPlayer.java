/*
 * Stand-in for the player of the PE player SDK (com.huawei.PEPlayerInterface), a native media
 * engine that no registry serves. Written from the calls of bplusc.reader.playmedia.PEPlayerActivity:
 * it plays the url through android.media.MediaPlayer on the surface handed in, and reports the
 * SDK's events to the listener. Rate, audio track and subtitle switching, the render and log
 * settings and the engine plug-in path have no counterpart here: they are kept and do nothing.
 * Times are in milliseconds (the app shows them as seconds over 1000), the buffering level in thousandths.
 */
package com.huawei.PEPlayerInterface;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class PEPlayer {

    /** Events (OnPEPlayerEventListener.OnPEPlayerEvent). */
    public static final int EVENT_PREPARED = 443610766;
    public static final int EVENT_FINISHED = 442041560;
    public static final int EVENT_BUFFER_FINISHED = 205587672;
    public static final int EVENT_ERROR = 259114588;
    public static final int EVENT_POSITION = 443864209;
    public static final int EVENT_BUFFERING = 205649550;

    /** Parameters (PEPlayer_SetParam) and infos (PEPlayer_GetInfo) that the stand-in acts on. */
    public static final int PARAM_SURFACE = 558728097;
    public static final int INFO_DURATION = 243122910;
    public static final int INFO_POSITION = 442120087;
    public static final int INFO_BUFFERING = 209520535;
    public static final int INFO_BANDWIDTH_COUNT = 210077655;
    public static final int INFO_AUDIO_TRACK_COUNT = 192514007;
    public static final int INFO_SUBTITLE_COUNT = 494716439;

    /** States (PEPlayer_GetState). */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_FINISHED = 4;
    public static final int STATE_STOPPED = 5;

    private static final int OK = 0;
    private static final int FAILED = -1;

    private final Map<Integer, Object> params = new HashMap<Integer, Object>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private OnPEPlayerEventListener listener;
    private String url;
    private int state = STATE_IDLE;
    private int buffering = 0;
    private final PEError lastError = new PEError();

    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING) {
                notifyEvent(EVENT_POSITION);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public int PEPlayer_Init(Context context, OnPEPlayerEventListener listener, String pluginPath) {
        this.listener = listener;
        return OK;
    }

    public int PEPlayer_SetUrl(String url) {
        this.url = url;
        return OK;
    }

    public int PEPlayer_SetParam(int key, Object value) {
        params.put(key, value);
        if (key == PARAM_SURFACE && mediaPlayer != null) {
            mediaPlayer.setSurface((Surface) value);
        }
        return OK;
    }

    /** Opens the url; EVENT_PREPARED and EVENT_BUFFER_FINISHED follow once it can play. */
    public int PEPlayer_Start() {
        if (url == null) {
            return FAILED;
        }
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        try {
            Object surface = params.get(PARAM_SURFACE);
            if (surface instanceof Surface) {
                mediaPlayer.setSurface((Surface) surface);
            }
            mediaPlayer.setDataSource(url.startsWith("file://") ? url.substring("file://".length()) : url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Ready and paused: the buffer-finished event lets the app start playing.
                    buffering = 1000;
                    state = STATE_PAUSED;
                    notifyEvent(EVENT_PREPARED);
                    notifyEvent(EVENT_BUFFER_FINISHED);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    state = STATE_FINISHED;
                    notifyEvent(EVENT_FINISHED);
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    buffering = percent * 10;
                    notifyEvent(EVENT_BUFFERING);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    fail(what, "MediaPlayer error " + what + "/" + extra);
                    return true;
                }
            });
            state = STATE_PREPARING;
            mediaPlayer.prepareAsync();
            return OK;
        } catch (Exception e) {
            fail(FAILED, String.valueOf(e));
            return FAILED;
        }
    }

    public int PEPlayer_Play() {
        if (mediaPlayer == null || state == STATE_IDLE || state == STATE_PREPARING || state == STATE_STOPPED) {
            return FAILED;
        }
        mediaPlayer.start();
        state = STATE_PLAYING;
        handler.removeCallbacks(positionTask);
        handler.post(positionTask);
        return OK;
    }

    public int PEPlayer_Pause() {
        if (mediaPlayer == null || state != STATE_PLAYING) {
            return state == STATE_PAUSED ? OK : FAILED;
        }
        mediaPlayer.pause();
        state = STATE_PAUSED;
        handler.removeCallbacks(positionTask);
        return OK;
    }

    /** Seeks to the given millisecond and plays on from there (the app shows it playing after a seek). */
    public int PEPlayer_SeekTo(int position) {
        if (mediaPlayer == null || state == STATE_IDLE || state == STATE_PREPARING || state == STATE_STOPPED) {
            return FAILED;
        }
        mediaPlayer.seekTo(position);
        return PEPlayer_Play();
    }

    public int PEPlayer_Stop() {
        if (mediaPlayer != null && state != STATE_IDLE && state != STATE_PREPARING) {
            mediaPlayer.stop();
        }
        state = STATE_STOPPED;
        handler.removeCallbacks(positionTask);
        return OK;
    }

    public int PEPlayer_Release() {
        releasePlayer();
        listener = null;
        return OK;
    }

    public int PEPlayer_GetState() {
        return state;
    }

    public Object PEPlayer_GetInfo(int key) {
        switch (key) {
            case INFO_DURATION:
                return Integer.valueOf(isPrepared() ? mediaPlayer.getDuration() : 0);
            case INFO_POSITION:
                return Integer.valueOf(isPrepared() ? mediaPlayer.getCurrentPosition() : 0);
            case INFO_BUFFERING:
                return Integer.valueOf(buffering);
            case INFO_BANDWIDTH_COUNT:
            case INFO_AUDIO_TRACK_COUNT:
            case INFO_SUBTITLE_COUNT:
                return Integer.valueOf(0);
            default:
                return null;
        }
    }

    public Object PEPlayer_GetLastError() {
        return lastError;
    }

    /** Rate, audio track and subtitle switching: one stream only here. */
    public int PEPlayer_Switch(int key, Object value) {
        return FAILED;
    }

    /** The engine's own render commands (software drawing on the holder): MediaPlayer draws itself. */
    public int PEPlayer_Do(int command, Object argument) {
        return OK;
    }

    /** MediaPlayer draws every frame itself. */
    public int PEPlayer_RedrawFrame() {
        return OK;
    }

    private boolean isPrepared() {
        return mediaPlayer != null && state != STATE_IDLE && state != STATE_PREPARING && state != STATE_STOPPED;
    }

    private void fail(int code, String spec) {
        lastError.code = code;
        lastError.spec = spec;
        state = STATE_STOPPED;
        handler.removeCallbacks(positionTask);
        notifyEvent(EVENT_ERROR);
    }

    private void notifyEvent(int cmd) {
        if (listener != null) {
            listener.OnPEPlayerEvent(cmd);
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(positionTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
    }
}
