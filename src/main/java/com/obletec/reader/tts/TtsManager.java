/*
 * Process-wide TTS playback controller. getInstance lazily builds one manager, which registers
 * TtsBroadcastReceiver on the given context for seven control actions. Title, speaker and chapter
 * values are stored and forwarded to TTSService as they are set, and startPlayback passes them
 * again when it starts the service. mPlaying is set by startPlayback and cleared by pausePlayback,
 * and the receiver reads it to resolve toggle and headset actions. destroy stops the service,
 * unregisters the receiver, drops the listeners and clears the singleton, so the next getInstance
 * starts fresh.
 */
package com.obletec.reader.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;
import com.obletec.reader.TTSService;

import java.util.HashSet;

public final class TtsManager {

    public interface TtsPlaybackListener {
        void onDelete();

        void onPause();

        void onStart();
    }

    private static TtsManager sInstance;

    /**
     * Starts false; startPlayback sets it and pausePlayback clears it, and the receiver reads it
     * to choose between start and pause.
     */
    boolean                   mPlaying;
    private BroadcastReceiver mReceiver  = new TtsBroadcastReceiver(this);

    /**
     * Listeners added through addListener; a HashSet ignores a listener added twice, and destroy
     * clears it and sets it to null.
     */
    HashSet<TtsPlaybackListener> mListeners;

    private String  mChapterUrl;
    private String  mSpeaker;
    private String  mTitle;
    Context mContext;

    private TtsManager(Context context) {
        this.mPlaying = false;

        mContext = context;
        mListeners = new HashSet();

        Class<?> pendingIntentClazz = BookReader.class;
        if (!(mContext instanceof BookReader)) {
            pendingIntentClazz = LocalBookReader.class;
        }
        Intent intent = new Intent(mContext, pendingIntentClazz);
        intent.putExtra("FromNotice", true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_tts_startcom.ophone.reader.ui");
        filter.addAction("action_tts_pausecom.ophone.reader.ui");
        filter.addAction("action_tts_start_or_pausecom.ophone.reader.ui");
        filter.addAction("action_tts_deletecom.ophone.reader.ui");
        filter.addAction("action_tts_headset_hook_play_pausecom.ophone.reader.ui");
        filter.addAction("action_tts_headset_hook_playcom.ophone.reader.ui");
        filter.addAction("action_tts_headset_hook_pausecom.ophone.reader.ui");
        // The receiver is registered on mContext, so destroy must unregister it on that same
        // context.
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Only the first context is kept: later calls return the existing manager whatever context
     * they pass, until destroy resets sInstance.
     */
    public static TtsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TtsManager(context);
        }
        return sInstance;
    }

    public final void setChapterUrl(String url) {
        this.mChapterUrl = url;
        TTSService.setTitle(mChapterUrl);
    }

    public final void setSpeaker(String speaker) {
        this.mSpeaker = speaker;
        TTSService.setMessage(speaker);
    }

    /**
     * The static helpers do nothing before the first getInstance or after destroy.
     */
    public static void updateTitle(String title) {
        if (sInstance != null) {
            sInstance.setTitle(title);
        }
    }

    public final void setTitle(String title) {
        this.mTitle = title;
        TTSService.setCover(title);
    }

    public final void addListener(TtsPlaybackListener listener) {
        mListeners.add(listener);
    }

    public final void startPlayback() {
        try {
            mPlaying = true;
            // Arguments go in the order title, chapter URL, speaker; any exception is printed and
            // swallowed, leaving mPlaying already true.
            TTSService.start(mContext, this.mTitle, this.mChapterUrl, this.mSpeaker);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void play() {
        try {
            if (sInstance != null) {
                sInstance.startPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (sInstance != null) {
            sInstance.pausePlayback();
        }
    }

    public final void pausePlayback() {
        try {
            this.mPlaying = false;
            TTSService.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void release() {
        if (sInstance != null) {
            sInstance.destroy();
        }
    }

    public final void destroy() {
        // The service is stopped first. The receiver is then unregistered and set to null whether
        // or not unregistering throws, as it does when the receiver is already unregistered.
        TTSService.stop(mContext);
        try {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
            mReceiver = null;
        }

        if (this.mListeners != null) {
            this.mListeners.clear();
        }
        this.mListeners = null;
        // Clearing sInstance makes the next getInstance build a new manager and register a new
        // receiver.
        sInstance = null;
    }
}
