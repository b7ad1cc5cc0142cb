/*
 * Used by StartPlayerTask and RetryPlayerTask to place a fresh player at the requested start, then
 * report whether playback began as PLAYING or PAUSE.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.reader.listeningbook.StreamingMediaPlayer.PlayerCallback;
import com.obletec.bplusc.reader.listeningbook.StreamingMediaPlayer.PlayerState;

/**
 * 启动播放回调：STATUS
 */
final class StartPlaybackCallback implements PlayerCallback {
    final StreamingMediaPlayer owner;
    
    StartPlaybackCallback(final StreamingMediaPlayer owner) {
        this.owner = owner;
    }
    
    public final void onPrepared() {
        if (owner.mediaPlayer != null) {
            if (!owner.seeking) {
            	// The seek target is relative to the current stream; e.g. startOffset 90000 and
            	// seekOffset 60000 give 30000. After restartAt sets seeking, one prepare skips
            	// this seek and clears the flag.
            	owner.mediaPlayer.seekTo((int) owner.startOffset - (int) owner.seekOffset);
            }
            else {
                owner.seeking = false;
            }
        }
    }
    
    public final void onStarted() {
        // When the manager is disabled the state becomes PAUSE, yet the begin-play broadcast is
        // still sent.
        if (ListeningBookManager.getInstance().isEnabled() == true) {
            owner.state = PlayerState.PLAYING;
        }
        else {
            owner.state = PlayerState.PAUSE;
        }
        owner.sendBroadcast("com.renvilia.reader.ui.listeningbook.beginplay");
    }
}
