package com.obletec.bplusc.reader.listeningbook.lock;

import android.widget.SeekBar;

import com.obletec.bplusc.reader.listeningbook.TimeFormatter;
import com.obletec.listenbook.ListenBookInfo;
import com.obletec.listenbook.ListeningPlaybackListener;

/**
 * What the lock screen hears from the player: a new chapter refreshes the play button and disc,
 * progress (each second while playing, and where a pause stopped it) refreshes them too and moves
 * its bar (in thousandths) and its two times. The bar cannot be dragged here.
 */
final class LockPlaybackListener implements ListeningPlaybackListener {

    final LockActivity activity;

    LockPlaybackListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateChapter(ListenBookInfo chapter) {
        activity.refreshPlayState();
    }

    @Override
    public void onPlaybackProgress(long positionMs, long durationMs) {
        activity.refreshPlayState();
        int progress = durationMs > 0 ? (int) (positionMs * 1000L / durationMs) : 0;
        activity.updateProgress(progress, TimeFormatter.formatSeconds(positionMs / 1000L),
                TimeFormatter.formatSeconds(durationMs / 1000L));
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
}
