/*
 * Receives player callbacks for the lock screen and keeps that screen in step. Play, release,
 * current-item changes and play-state queries all ask the activity to refresh its play state.
 * Position updates become a 0 to 1000 progress value plus current and total clock text, which are
 * handed to the activity. Every other callback is ignored.
 */
package com.obletec.bplusc.reader.listeningbook.lock;

import android.widget.SeekBar;

import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.ListeningBookConfig;
import com.obletec.listenbook.PlayerControls;
import com.obletec.listenbook.model.AuditionTrack;
import com.obletec.utils.TimeFormatter;

final class LockPlayListener implements PlayerControls {
    final LockActivity activity;

    LockPlayListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setDuration(int duration) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void setRepeatMode(int repeatMode) {
    }

    @Override
    public void play() {
        this.activity.refreshPlayState();
    }

    @Override
    public void pause() {
    }

    @Override
    public void setItem(BookInfo item) {
    }

    @Override
    public boolean isPlaying() {
        // Refreshes the activity and then returns true unconditionally.
        this.activity.refreshPlayState();
        return true;
    }

    @Override
    public void setCurrentItem(BookInfo item) {
        this.activity.refreshPlayState();
    }

    @Override
    public void setItemAt(int offset, BookInfo item) {
        // A zero offset or a null item leaves the progress row as it is. Updates also stop while
        // the activity has its own player controls and they are not playing.
        if(offset != 0 && item != null) {
            boolean update = this.activity.playerControls == null || this.activity.playerControls.isPlaying();
            if(update) {
                // Progress is passed on in thousandths of the total length
                if(item.isFree()) {
                    if(item.isFavorite()) {
                        AuditionTrack realProgress = item.getPlayRecord();
                        if(realProgress != null) {
                            // Divides the offset by the record's duration in seconds with no
                            // thousandths factor, and the total label uses those seconds as they
                            // are.
                            int progress1 = (int)((double)offset * 1.0D / (double)realProgress.getDurationSeconds());
                            String currentTime = TimeFormatter.formatClock(offset / 1000);
                            String totalTime = TimeFormatter.formatClock(realProgress.getDurationSeconds());
                            LockActivity.updateProgressText(this.activity, progress1, currentTime, totalTime);
                        }
                    } else {
                        // The total length is scaled by playback speed: realLength 600000 at speed
                        // 1.5 gives 400000, so offset 100000 yields progress 250 and labels built
                        // from 100 and 400.
                        int progress = (int)(offset * 1.0D / (item.getRealLength() / ListeningBookConfig.playbackSpeed) * 1000.0D);
                        String currentTime = TimeFormatter.formatClock(offset / 1000);
                        String totalTime = TimeFormatter.formatClock((long)(item.getRealLength() / ListeningBookConfig.playbackSpeed) / 1000L);
                        LockActivity.updateProgressText(this.activity, progress, currentTime, totalTime);
                    }
                } else {
                    // Chapter length sets the scale here: offset 90000 over 360000 gives 250, with
                    // labels built from 90 and 360.
                    int progress2 = (int)((double)((long)offset * 1L) * 1.0D / (double)item.getChapterLength() * 1000.0D);
                    String currentTime = TimeFormatter.formatClock(offset / 1000);
                    String totalTime = TimeFormatter.formatClock((long)(item.getChapterLength() / 1000L));
                    LockActivity.updateProgressText(this.activity, progress2, currentTime, totalTime);
                }
            }

        }
    }

    @Override
    public void seekTo(int position) {
    }

    @Override
    public void release() {
        this.activity.refreshPlayState();
    }

}
