/*
 * Mini player click handler. It refreshes the player's state from the stored play mode and opens
 * the listening book only when that mode is 1.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.listenbook.ListeningBookPrefs;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/** 迷你播放器的点击处理 */
@NBSInstrumented
final class MiniPlayerPlayClickListener implements View.OnClickListener {
    final MiniPlayerView player;

    MiniPlayerPlayClickListener(MiniPlayerView playerview) {
        player = playerview;
    }

    @Override
    public final void onClick(View view) {
      NBSEventTraceEngine.onClickEventEnter(view, this);
        // The mode is written onto the shared player field before the check, so the other mini
        // player listeners see the same value on their next click.
        player.playerState = ListeningBookPrefs.getPlayMode();
        if (player.playerState == 1)
            MiniPlayerView.openListeningBook(player);
      NBSEventTraceEngine.onClickEventExit();
    }
}
