package com.obletec.bplusc.shakelottery;

import android.media.MediaPlayer;

/**
 * The shake sound has ended: its player is released.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final ShakelotteryActivity activity;

    PlaybackCompletionListener(ShakelotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        mp.release();
        ShakelotteryActivity.clearMediaPlayer(activity);
    }
}
