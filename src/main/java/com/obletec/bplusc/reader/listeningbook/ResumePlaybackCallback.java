/*
 * Used by startPlayer. Once the player is prepared, it seeks to currentPosition, a position
 * relative to seekOffset. Once playback starts, it marks the owner PLAYING and broadcasts the
 * begin-play action.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.reader.listeningbook.StreamingMediaPlayer.PlayerCallback;
import com.obletec.bplusc.reader.listeningbook.StreamingMediaPlayer.PlayerState;

/**
 * 恢复播放回调：STATUS
 */
final class ResumePlaybackCallback implements PlayerCallback {
    final StreamingMediaPlayer owner;
    
    ResumePlaybackCallback(final StreamingMediaPlayer owner) {
        this.owner = owner;
    }
    
    public final void onPrepared() {
        if (owner.mediaPlayer != null) {
        	owner.mediaPlayer.seekTo((int) owner.currentPosition);
        }
    }
    
    public final void onStarted() {
        owner.state = PlayerState.PLAYING;
        owner.sendBroadcast("com.renvilia.reader.ui.listeningbook.beginplay");
    }
}
