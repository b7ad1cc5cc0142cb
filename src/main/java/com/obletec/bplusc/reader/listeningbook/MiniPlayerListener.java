/*
 * Turns the PlayerControls callbacks that PlayerEngineImpl and ProgressTask invoke into changes to
 * the mini player's button, progress bar and visibility. Several callbacks mean something other
 * than their names: setDuration stores the player mode, setItemAt receives a playback position,
 * play resets the view and release shows the paused look. Mode 1 in playerState is the full mode
 * with the progress bar and next button shown, and most updates are skipped in other modes.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.SeekBar;

import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.PlayerControls;
import com.obletec.utils.ResourceHelper;
import com.renvilia.reader.ui.R;

final class MiniPlayerListener implements PlayerControls {
    final MiniPlayerView playerView;
    
    MiniPlayerListener(MiniPlayerView playerview) {
        playerView = playerview;
    }

    /**
     * Returns true on every path and really syncs the play/pause look. In mode 1 with both the
     * button and player info present, a stopped player gets the paused look. A missing button or
     * missing info in mode 1 changes nothing, and every other case gets the playing look.
     */
    @Override
    public final boolean isPlaying() {
        if (playerView.playerState == 1) {
            if (playerView.playPauseButton == null || MiniPlayerView.getPlayerInfo() == null) {
                return true;
            }
            if (!MiniPlayerView.getPlayerInfo().isPlaying()) {
                playerView.setPlaying(false);
                return true;
            }
        }
        playerView.setPlaying(true);
        return true;
    }

    @Override
    public final void pause() {
    }

    /**
     * Called from PlayerEngineImpl.release to reset the view to idle, restoring chapterNum from
     * the activity's playOffset while the activity is alive and to 0 otherwise; nothing happens
     * without a progress bar.
     */
    @Override
    public final void play() {
        if (playerView.progressBar != null) {
            playerView.stopAnimation();
            playerView.progressBar.setProgress(0);
            playerView.playPauseButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.listenbook_play_miniplayer));
            if (ListeningBookActivity.getInstance() != null) {
                playerView.chapterNum = ListeningBookActivity.getInstance().playOffset;
            } else {
                playerView.chapterNum = 0;
            }
        }
    }

    /**
     * Called from PlayerEngineImpl.pause2 to show the paused look; in mode 1 this happens only
     * when the play/pause button exists.
     */
    @Override
    public final void release() {
        if (playerView.playerState == 1) {
            if (playerView.playPauseButton != null) {
                playerView.setPlaying(false);
            }
        } else {
            playerView.setPlaying(false);
        }
    }

    @Override
    public final void seekTo(int i) {
    }

    /**
     * Only mode 1 copies the book's details into the view and redraws it; the engine calls this
     * when a track starts and when offline playback completes.
     */
    @Override
    public final void setCurrentItem(BookInfo bookinfo) {
        if (playerView.playerState == 1) {
            MiniPlayerView.applyBookInfo(playerView, bookinfo);
            MiniPlayerView.updatePlayerViews(playerView);
        }
    }

    /**
     * Stores the mode. INVISIBLE keeps the progress bar's space while GONE takes the next button
     * out of layout; an exception from a missing view is printed, and the mode stays stored.
     */
    @Override
    public final void setDuration(int i) {
        playerView.playerState = i;
        try {
            if (playerView.playerState == 1) {
                playerView.progressBar.setVisibility(View.VISIBLE);
                playerView.nextButton.setVisibility(View.VISIBLE);
            } else {
                playerView.progressBar.setVisibility(View.INVISIBLE);
                playerView.nextButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setItem(BookInfo bookinfo) {
    }

    @Override
    public final void setItemAt(int i, BookInfo bookinfo) {
        // A null book and positions 0 and -1 are ignored, so a reset to 0 made elsewhere is not
        // overwritten. Free books scale against the view's durationMs, others against the book's
        // chapter length; a zero length leaves the bar untouched.
        if (bookinfo != null && i != 0 && i != -1) {
            playerView.chapterNum = i;
            if (playerView.progressBar != null) {
                if (bookinfo.isFree()) {
                    if (playerView.durationMs != 0L) {
                        try {
                            // Progress is per mille of the duration: 30000 ms of 120000 ms gives
                            // 250. i * 1000 is computed as a long, so long positions do not wrap. A
                            // zero divisor after the int cast throws, and the catch keeps the old value.
                            playerView.spareCount = (int) (i * 1000L / (int) playerView.durationMs);
                        } catch (Exception ex) {
                            // keep the previous progress value
                        }
                        if (playerView.progressBar != null) {
                            playerView.progressBar.setProgress(playerView.spareCount);
                        }
                    }
                } else if (bookinfo.getChapterLength() != 0L) {
                    // Same per mille scale as the free branch: 45000 ms of a 90000 ms chapter
                    // gives 500.
                    try {
                        playerView.spareCount = (int) (i * 1000L / (int) bookinfo.getChapterLength());
                    } catch (Exception ex) {
                        // keep the previous progress value
                    }
                    if (playerView.progressBar != null) {
                        playerView.progressBar.setProgress(playerView.spareCount);
                    }
                }
            }
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void setRepeatMode(int i) {
    }
}
