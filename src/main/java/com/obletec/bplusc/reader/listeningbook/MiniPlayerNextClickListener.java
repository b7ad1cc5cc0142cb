/*
 * Next-chapter button of the mini player. It plays the next chapter, then marks the controller as
 * paused.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/** 播放下一章 */
@NBSInstrumented
final class MiniPlayerNextClickListener implements View.OnClickListener {
    final MiniPlayerView player;

    MiniPlayerNextClickListener(MiniPlayerView playerview) {
        player = playerview;
    }

    @Override
    public final void onClick(View view) {
      NBSEventTraceEngine.onClickEventEnter(view, this);
        // The click has no effect unless the player state is 1 and player info exists.
        if (player.playerState == 1 && MiniPlayerView.getPlayerInfo() != null) {
            MiniPlayerView.playNext(player);
            ListeningBookController.getInstance().setPaused(true);
        }
      NBSEventTraceEngine.onClickEventExit();
    }
}
