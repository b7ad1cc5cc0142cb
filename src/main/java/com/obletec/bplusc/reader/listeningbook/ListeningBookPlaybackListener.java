/*
 * Reflects player events and seek bar gestures onto ListeningBookActivity's widgets, reading and
 * writing its fields directly. Positions are scaled to a 0–1000 bar. Outside book mode the scale
 * uses trackLengthMs. In book mode it uses the audition track's duration when an audition exists,
 * otherwise totalLengthMs. While the user drags, isSeeking blocks progress updates. The drag
 * computes seekPositionMs, and releasing the bar seeks the engine to that value.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.PlayerControls;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.TimeFormatter;
import com.obletec.utils.analytics.PerformanceTracker;
import com.renvilia.reader.ui.R;

/**
 * 有声书播放进度监听
 */
final class ListeningBookPlaybackListener implements PlayerControls {
    /**
     * Every value this listener reads or changes lives on this activity.
     */
    final ListeningBookActivity activity;

    ListeningBookPlaybackListener(ListeningBookActivity innerank) {
        super();
        activity = innerank;    
    }

    @Override
    public final void setCurrentItem(BookInfo item) {
        // The activity is told about the new item before its track UI is refreshed.
        ListeningBookActivity.onItemChanged(activity, item);
        activity.updateTrackUi();
    }
    
    @Override
    public final void setItemAt(int progress, BookInfo item) {
        // Positions 0 and -1, and any repeat of the last position, are dropped, so the bar only
        // redraws on change.
        if (progress == 0 || progress == -1 
            || activity.currentProgress == progress) {
            return;
        }
        
        activity.currentProgress = progress;

        // While the user drags (isSeeking), updates are skipped so the thumb does not jump under
        // their finger.
        if (null != activity.progressBar && !activity.isSeeking) {
            if (!activity.isBookMode) {
                // Stops here on a zero track length instead of dividing by it.
                if (activity.trackLengthMs == 0) {
                    return;
                }
                
                // Example: progress 30000 ms with trackLengthMs 120000 gives 0.25 × 1000 = 250 on
                // the bar.
                int percent = (int) (((progress * 1.0)
                    / activity.trackLengthMs) * 1000);
                new StringBuilder("dev.user onTrackProgress percent = ")
                    .append(percent).append(" mLoclMillisecs = ")
                    .append(activity.trackLengthMs).append(" seconds = ")
                    .append(progress);
                activity.progressBar.setProgress(percent);
            } else {
                // With an audition, the bar scales by the audition duration. The time label is
                // capped at the track's limit seconds.
                if (null != activity.audition
                    && activity.audition.hasAudition()) {
                    com.obletec.listenbook.audition.AuditionTrack track = 
                        activity.audition.getAudition();
                    
                    if (null != track) {
                        int percent = (int) (((progress * 1.0)
                            / track.getDurationMs()) * 1000);
                        activity.progressBar.setProgress(percent);
                        int seconds = progress / 1000;
                        
                        // Example with a limit of 30: a progress of 30500 ms gives 30 seconds, so
                        // the label shows the limit.
                        if (seconds >= track.getLimitSeconds()) {
                            activity.progressBar.setCurrentTime(
                                TimeFormatter.formatClock(
                                    track.getLimitSeconds()));
                            return;
                        }

                        // Zero seconds shows 0. Any other value shows seconds + 1, so 12400 ms is
                        // labelled 13.
                        if (seconds == 0) {
                            activity.progressBar
                                .setCurrentTime(
                                    TimeFormatter
                                        .formatClock(seconds));
                            return;
                        }

                        activity.progressBar
                            .setCurrentTime(
                                TimeFormatter.formatClock(
                                    seconds + 1));
                    }
                    
                    // Returns so the generic label below does not overwrite the audition label.
                    return;
                }

                // A zero total length leaves the bar unchanged, but the time label below is still
                // set.
                if (activity.totalLengthMs != 0) {
                    int percent = (int) (((progress * 1.0)
                        / activity.totalLengthMs) * 1000);
                    activity.progressBar.setProgress(percent);
                }
            }

            // Milliseconds are truncated to whole seconds for the label.
            activity.progressBar.setCurrentTime(
                TimeFormatter.formatClock(progress / 1000));
        }
    }
    
    @Override
    public final void setDuration(int duration) {
        // ignore
    }
    
    @Override
    public final void seekTo(int position) {
        // Updates buffer progress on the secondary bar. It returns early only for position 0 with
        // no seek bar.
        if (position == 0 && null == activity.seekBar) {
            return;
        }
        float percent = 0;
        
        if (null != activity.audition
            && activity.audition.hasAudition()) {
            com.obletec.listenbook.audition.AuditionTrack track = 
                activity.audition.getAudition();
            
            if (null != track) {
                percent = (float) position / track.getBufferDurationMs();
            }
        } else {
            // Float division: a zero duration gives Infinity (shown as full) for a positive
            // position. It gives NaN for position 0, which fails the 0.95 test and casts to 0.
            percent = (float) position / activity.durationMs;
        }

        if (null != activity.seekBar) {
            // Above 95% the bar snaps to full. For example, 48000 of 50000 (0.96) shows 1000,
            // while 30000 (0.6) shows 600.
            if (percent > 0.95) {
                activity.seekBar.setSecondaryProgress(1000);
            } else {
                activity.seekBar
                    .setSecondaryProgress((int) (percent * 1000.0F));
            }
        }
    }
    
    @Override
    public final void play() {
        // Resets both bars and the time label to zero, shows the play icon and stops the
        // animation. This runs only when the seek bar exists.
        if (null != activity.seekBar) {
            activity.seekBar.setProgress(0);
            activity.seekBar.setSecondaryProgress(0);
            activity.progressBar
                .setCurrentTime(TimeFormatter.formatClock(0L));
            activity.playButton
                .setBackgroundDrawable(ResourceHelper
                    .getDrawable(R.drawable.listeningbook_play));
            activity.loadingAnimation.stop();
        }
    }
    
    @Override
    public final boolean isPlaying() {
        // Syncs the button icon with the engine: the pause icon and a running animation while
        // playing, the play icon otherwise. It always returns true, and updatePlayerState runs
        // even without a button.
        if (null != activity.playButton) {
            if (ListeningBookActivity.getPlayerEngine().isPlaying()) {
                activity.playButton.setBackgroundDrawable(activity
                    .getResources().getDrawable(
                        R.drawable.listeningbook_pause));
                activity.loadingAnimation.start();
            } else {
                activity.playButton.setBackgroundDrawable(activity
                    .getResources().getDrawable(
                        R.drawable.listeningbook_play));
                activity.loadingAnimation.stop();
            }
            
            activity.hideLoading();
        }
        activity.updatePlayerState();
        return true;
    }
    
    @Override
    public final void pause() {
        // pause() marks the activity as buffering; setItem() clears the mark.
        activity.isBuffering = true;
    }
    
    @Override
    public final void setRepeatMode(int repeatmode) {
        // Pauses the engine, sets the bar to the given value, then plays the activity's audition
        // again with a null reason.
        ListeningBookActivity.getPlayerEngine().pause();
        
        if (null != activity.progressBar) {
            activity.progressBar.setProgress(repeatmode);
        }
        
        ListeningBookActivity.playItem(activity, activity.audition, null);
    }
    
    @Override
    public final void release() {
        // The "time_listeningbook" timer is ended only when reportEnabled is set.
        if (null != activity.playButton) {
            activity.playButton.setBackgroundDrawable(ResourceHelper
                .getDrawable(R.drawable.listeningbook_play));
            activity.loadingAnimation.stop();
        }
        
        if (activity.reportEnabled) {
            PerformanceTracker.endTimer(activity.context,
                "time_listeningbook");
        }
    }
    
    @Override
    public final void setItem(BookInfo item) {
        activity.isBuffering = false;
    }
    
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
        boolean fromUser) {
        // The variable named seconds actually holds milliseconds until the division by 1000 below.
        long seconds = 0L;

        if (fromUser) {
            if (null != activity.progressBar) {
                // Track mode converts the bar value to milliseconds. For example, trackLengthMs
                // 200000 at progress 250 gives 50000, labelled as 50 seconds.
                if (!activity.isBookMode) {
                    activity.seekPositionMs = 
                        activity.trackLengthMs * progress / 1000L;
                    seconds = activity.seekPositionMs;
                } else {
                    // Book mode stores the raw 0–1000 bar value in seekPositionMs. The label uses
                    // the audition duration or totalLengthMs instead.
                    activity.seekPositionMs = progress;
                    
                    if (null != activity.audition
                        && activity.audition.hasAudition()) {
                        com.obletec.listenbook.audition.AuditionTrack track = 
                            activity.audition.getAudition();
                        
                        if (null != track) {
                            seconds = track.getDurationMs() * progress
                                / 1000L;
                        }
                    } else {
                        seconds = activity.totalLengthMs * progress / 1000L;
                    }
                    
                    // Reaching the end of the bar (1000) disables it.
                    if (activity.seekPositionMs >= 1000L) {
                        activity.seekBar.setEnabled(false);
                    }
                }
                
                String displayTime = TimeFormatter
                    .formatClock(seconds / 1000L);
                
                if (null != activity.progressBar) {
                    activity.progressBar.showTips(progress, displayTime);
                }
            }
        } else {
            // Changes not made by the user only keep seekPositionMs in step, without showing a
            // tip.
            if (!activity.isBookMode) {
                activity.seekPositionMs = 
                    activity.trackLengthMs * progress / 1000L;
            } else {
                activity.seekPositionMs = progress;
            }
        }
    }
    
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // 標記是否在拖動
        activity.isSeeking = true;
        // isSeeking is set first so that setItemAt stops moving the bar during the drag.
        int progress = seekBar.getProgress();
        int milliseconds = 0;
        
        if (!activity.isBookMode) {
            activity.seekPositionMs = 
                progress * activity.trackLengthMs / 1000L;
            milliseconds = (int) activity.seekPositionMs;
        } else if (null != ListeningBookActivity.getPlayerEngine()
            .getOnlinePlayer()) {
            if (null != activity.audition
                && activity.audition.hasAudition()) {
                com.obletec.listenbook.audition.AuditionTrack track = 
                    activity.audition.getAudition();

                if (null != track) {
                    milliseconds = (int) (track.getDurationMs() * progress / 1000L);
                }
            } else {
                // Scales the online player's totalSeconds by progress / 1000.
                milliseconds = (int) (ListeningBookActivity
                    .getPlayerEngine().getOnlinePlayer().totalSeconds
                    * progress / 1000L);
            }
            
            activity.seekPositionMs = progress;
            
            if (activity.seekPositionMs >= 1000L
                && null != activity.seekBar) {
                activity.seekBar.setEnabled(false);
            }
        }
        
        String displayTime = TimeFormatter
            .formatClock(milliseconds / 1000);
        
        if (null != activity.progressBar) {
            activity.progressBar.showTipsWithText(String
                .valueOf(displayTime));
        }
    }
    
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Clearing isSeeking lets setItemAt move the bar again.
        activity.isSeeking = false;

        // In track mode with an offline player, playback restarts if it had stopped, with the
        // loading view shown. Any pending seekRequested flag is cleared.
        if (!activity.isBookMode
            && null != ListeningBookActivity.getPlayerEngine()
                .getOfflinePlayer()) {
            if (!ListeningBookActivity.getPlayerEngine()
                .getOfflinePlayer().isPlaying()) {
                if (null != activity.loadingView) {
                    activity.loadingView.setVisibility(View.VISIBLE);
                }
                
                ListeningBookActivity.getPlayerEngine()
                    .getOfflinePlayer().play();
            }
            
            if (ListeningBookActivity.getPlayerEngine()
                .getOfflinePlayer().seekRequested) {
                ListeningBookActivity.getPlayerEngine()
                    .getOfflinePlayer().seekRequested = false;
            }
        }
        
        // In book mode, while the online player is buffering, the seek is skipped and only the tip
        // is hidden.
        if (activity.isBookMode
            && null != ListeningBookActivity.getPlayerEngine()
                .getOnlinePlayer()
            && (ListeningBookActivity.getPlayerEngine()
                .getOnlinePlayer().state == StreamingMediaPlayer.PlayerState.BUFFERING
                || ListeningBookActivity.getPlayerEngine()
                    .getOnlinePlayer().state 
                    == StreamingMediaPlayer.PlayerState.CONTINUE_BUFFERING)) {
            if (null != activity.progressBar)  {
                activity.progressBar.hideTips();
            }
        } else if (ListeningBookActivity.getPlayerEngine()
            .seekTo((int) activity.seekPositionMs) != 0) {
            if (null != activity.seekBar) {
                // On failure the bar and time return to zero and the bar is disabled.
                activity.seekBar.setProgress(0);
                activity.seekBar.setEnabled(false);
                activity.progressBar.setCurrentTime(TimeFormatter
                    .formatClock(0L));
                activity.progressBar.hideTips();
            }
        } else {
            if (null != activity.playButton) {
                if (ListeningBookActivity.getPlayerEngine()
                    .isPlaying()) {
                    activity.playButton.setBackgroundDrawable(activity
                        .getResources().getDrawable(
                            R.drawable.listeningbook_pause));
                    activity.loadingAnimation.start();
                } else {
                    activity.playButton.setBackgroundDrawable(activity
                        .getResources().getDrawable(
                            R.drawable.listeningbook_play));
                    activity.loadingAnimation.stop();
                }
                
                activity.progressBar.hideTips();
            }

            // This action-only broadcast is sent only after a successful seek.
            String action = "com.renvilia.reader.ui.listeningbook.playerstopseek";
            Intent intent = new Intent(action);
            activity.sendBroadcast(intent);
        }
    }

}
