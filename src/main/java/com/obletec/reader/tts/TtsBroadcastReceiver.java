/*
 * Turns the seven TTS control actions that TtsManager registers into calls on every listener in
 * the manager's set. The plain start, pause and delete actions notify listeners unconditionally.
 * The two toggle actions and the two one-way headset actions first check the manager's mPlaying
 * flag. The receiver never changes mPlaying itself; only TtsManager's startPlayback and
 * pausePlayback do, so a listener that skips them leaves later toggles deciding from a stale flag.
 * Actions not matched here are ignored.
 */
package com.obletec.reader.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.utils.analytics.PerformanceTracker;

import java.util.Iterator;

final class TtsBroadcastReceiver extends BroadcastReceiver {
    final TtsManager owner;

    TtsBroadcastReceiver(TtsManager owner) {
        super();
        this.owner = owner;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_tts_startcom.ophone.reader.ui".equals(action)) {
            // Listeners are held in a HashSet, so the order in which they are notified is
            // unspecified.
            for (Iterator listenerIterator = owner.mListeners.iterator();
                 listenerIterator.hasNext(); ) {
                TtsManager.TtsPlaybackListener listener = (TtsManager.TtsPlaybackListener) listenerIterator.next();
                listener.onStart();
            }
        } else if ("action_tts_pausecom.ophone.reader.ui".equals(action)) {
            for (Iterator listenerIterator = owner.mListeners.iterator();
                 listenerIterator.hasNext(); ) {
                TtsManager.TtsPlaybackListener listener = (TtsManager.TtsPlaybackListener) listenerIterator.next();
                listener.onPause();
            }
        } else if (!"action_tts_start_or_pausecom.ophone.reader.ui".equals(action) && !"action_tts_headset_hook_play_pausecom.ophone.reader.ui".equals(action)) {
            // A headset play request is ignored when mPlaying is already true, and the headset
            // pause request below is ignored when it is false.
            if ("action_tts_headset_hook_playcom.ophone.reader.ui".equals(action)) {
                if (!owner.mPlaying) {
                    Iterator listenerIterator = owner.mListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        TtsManager.TtsPlaybackListener listener = (TtsManager.TtsPlaybackListener) listenerIterator.next();
                        listener.onStart();
                    }
                }
            } else if ("action_tts_headset_hook_pausecom.ophone.reader.ui".equals(action)) {
                if (owner.mPlaying) {
                    Iterator listenerIterator = owner.mListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        TtsManager.TtsPlaybackListener listener = (TtsManager.TtsPlaybackListener) listenerIterator.next();
                        listener.onPause();
                    }
                }
            } else if ("action_tts_deletecom.ophone.reader.ui".equals(action)) {
                // The delete is counted in analytics before listeners are told about it.
                PerformanceTracker.trackEvent(owner.mContext, "tts_notification_delete_button");
                Iterator listenerIterator = owner.mListeners.iterator();
                while (listenerIterator.hasNext()) {
                    TtsManager.TtsPlaybackListener listener = (TtsManager.TtsPlaybackListener) listenerIterator.next();
                    listener.onDelete();
                }
            }
        } else if (owner.mPlaying) {
            for (Iterator listenerIterator = owner.mListeners.iterator(); listenerIterator.hasNext();) {
                TtsManager.TtsPlaybackListener listener = (TtsManager.TtsPlaybackListener) listenerIterator.next();
                listener.onPause();
            }
        } else {
            for (Iterator listenerIterator = owner.mListeners.iterator(); listenerIterator.hasNext();) {
                TtsManager.TtsPlaybackListener listener = (TtsManager.TtsPlaybackListener) listenerIterator.next();
                listener.onStart();
            }
        }
    }
}
