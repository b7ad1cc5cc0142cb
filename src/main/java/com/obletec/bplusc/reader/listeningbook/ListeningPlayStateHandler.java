/*
 * Handler that syncs the player view with playState on any message. Value 1 shows playing and
 * every other value shows paused. Nothing happens while playerHandle is null.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

final class ListeningPlayStateHandler extends Handler {
    
    final ListeningBookActivity activity;
    
    ListeningPlayStateHandler(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message pMsg) {
        if (activity.playerHandle == null) {
            return;
        }
        
        if (activity.playState == 1) {
            activity.playerView.showPlaying();
        }
        else {
            activity.playerView.showPaused();
        }
    }
}
