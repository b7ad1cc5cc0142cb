/*
 * Used by seekToProgress when the target lies past the current player's duration but inside
 * downloaded data. The new player waits in pendingPlayer until it is prepared, then becomes
 * mediaPlayer and seeks to seekTarget, which is relative to seekOffset.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.reader.listeningbook.StreamingMediaPlayer.PlayerCallback;
import com.obletec.bplusc.reader.listeningbook.StreamingMediaPlayer.PlayerState;

/**
 * 当seek被准备好的时的回调函数
 */
final class SeekOnPreparedCallback implements PlayerCallback {
    final StreamingMediaPlayer owner;
    final long seekTarget;
    
    SeekOnPreparedCallback(final StreamingMediaPlayer player, final long target) {
        this.owner = player;
        seekTarget = target;
    }
    
    public final void onPrepared() {
        // The completion listener follows prepared: a fully prepared download ends with
        // FullCompleteListener, while a partial one goes to PartCompleteListener to wait for data.
        if (owner.pendingPlayer != null) {
            owner.mediaPlayer = owner.pendingPlayer;
            owner.pendingPlayer = null;
            if (owner.prepared == true) {
                owner.mediaPlayer.setOnCompletionListener(owner.bufferingCompletionListener);
            }
            else {
                owner.mediaPlayer.setOnCompletionListener(owner.normalCompletionListener);
            }
        }

        if (owner.mediaPlayer != null) {
        	owner.mediaPlayer.seekTo(seekTarget);
        }
    }
    
    public final void onStarted() {
        if (owner.mediaPlayer != null) {
            owner.state = PlayerState.PLAYING;
            owner.sendBroadcast("com.renvilia.reader.ui.listeningbook.beginplay");
        }
    }
}
