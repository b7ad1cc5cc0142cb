/*
 * Keeps the mini player view in step with playback broadcasts, choosing a reaction by the intent's
 * action string. A play-info update reloads the play mode from preferences, refreshes and shows
 * the view, and sets the shared visibility flag. The stop-seek action copies the player's playing
 * state, begin-play shows playing, and either completion action resets the position and progress.
 * Other actions change nothing.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obletec.listenbook.ListeningBookPrefs;

final class PlayerStateReceiver extends BroadcastReceiver {
    final MiniPlayerView playerView;
    
    PlayerStateReceiver(MiniPlayerView playerview) {
        playerView = playerview;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        (new StringBuilder("into BroadcastReceiver, action = ")).append(intent.getAction());
        String s = intent.getAction();
        if (s != null && "action_update_playinfo_b+ccom.ophone.reader.ui".equals(s)) {
            // This is the mode field that MiniPlayerListener.setDuration also writes; 1 is the
            // full mode with the progress bar and next button.
            playerView.playerState = ListeningBookPrefs.getPlayMode();
            playerView.refresh();
            playerView.container.setVisibility(View.VISIBLE);
            MiniPlayerView.sVisible = true;
        } else if (s.equals("com.renvilia.reader.ui.listeningbook.playerstopseek")) {
            // With no player info the button keeps its current look.
            if (MiniPlayerView.getPlayerInfo() != null) {
                if (MiniPlayerView.getPlayerInfo().isPlaying()) {
                    playerView.setPlaying(true);
                } else {
                    playerView.setPlaying(false);
                }
            }
        } else if (s.equals("com.renvilia.reader.ui.listeningbook.beginplay")) {
            playerView.setPlaying(true);
        } else if (s.equals("com.renvilia.reader.ui.listeningbook.servicepalyedcomplete")) {
            // A chapterNum of 0 is a position MiniPlayerListener.setItemAt never writes, so the
            // reset stays until playback reports a real position.
            playerView.chapterNum = 0;
            playerView.setPlaying(false);
            playerView.progressBar.setProgress(0);
        } else if (s.equals("com.renvilia.reader.ui.listeningbook.palyedcomplete")) {
            playerView.chapterNum = 0;
            playerView.setPlaying(false);
            playerView.progressBar.setProgress(0);
        } else {
            s.equals("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
        }
    }
}
