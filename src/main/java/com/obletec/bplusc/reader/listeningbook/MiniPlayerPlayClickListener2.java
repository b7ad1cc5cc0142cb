/*
 * Toggles play and pause in the mini player. It acts only when the player state is 1 and a book is
 * set. Offline, it refuses chapters that are not downloaded. It then binds the player's progress
 * listener. With a current track it pauses or resumes; with none it loads the player's chapter
 * through the controller.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/** 播放与暂停的切换 */
@NBSInstrumented
final class MiniPlayerPlayClickListener2 implements View.OnClickListener {
    final MiniPlayerView player;

    MiniPlayerPlayClickListener2(MiniPlayerView playerview) {
        player = playerview;
    }

    @Override
    public final void onClick(View view) {
      NBSEventTraceEngine.onClickEventEnter(view, this);
        // Any state other than 1, or a null bookInfo, leaves the click with no effect.
        if (player.playerState == 1)
            if (player.bookInfo == null) {
            } else {
                if (!NetworkMonitor.getInstance().isConnected()) {
                    ListeningBookController.getInstance();
                    // A downloaded chapter can still play with no network; only chapters that are
                    // not downloaded stop here, with a long toast.
                    if (!ListeningBookController.isChapterDownloaded(player.bookInfo, player.chapterId)) {
                        ToastUtil.showToastWithDuration(player.context, player.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                        // The trace exit is called before the early return so that this trace
                        // enter is closed on every path.
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                }
                // The progress listener is bound on each accepted click, before playback changes,
                // so progress reports reach this player.
                ListeningBookManager.getInstance().bindProgressListener(player.playListener);
                if (MiniPlayerView.getPlayerInfo() != null && MiniPlayerView.getPlayerInfo().getCurrentTrack() != null) {
                    if (MiniPlayerView.getPlayerInfo().isPlaying()) {
                        MiniPlayerView.getPlayerInfo().pause2();
                        // When playback info exists, pausing also stops its countdown, cancels any
                        // timer and clears bookMode.
                        if (ListeningBookManager.getInstance().getPlaybackInfo() != null) {
                            ListeningBookManager.getInstance().getPlaybackInfo().stop();
                            if (ListeningBookManager.getInstance().getTimer() != null) {
                                ListeningBookManager.getInstance().getTimer().clearSelection();
                            }
                            ListeningBookManager.getInstance().bookMode = false;
                        }
                    } else {
                        MiniPlayerView.getPlayerInfo().resume();
                    }
                } else {
                    // A negative chapterNum leaves the book's play state unchanged; 0 or above is
                    // stored before loadChapter runs.
                    if (player.chapterNum >= 0)
                        player.bookInfo.setPlayState(player.chapterNum);
                    ListeningBookController.getInstance().loadChapter(player.bookInfo, player.chapterId);
                }
            }
      NBSEventTraceEngine.onClickEventExit();
    }

}
