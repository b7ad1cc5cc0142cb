package com.obletec.bplusc.shakelottery;

import android.view.animation.Animation;

/**
 * The shake button has stopped turning: the sound or the vibration of the shake stops too.
 */
final class RotateAnimationListener implements Animation.AnimationListener {

    final ShakelotteryActivity activity;

    RotateAnimationListener(ShakelotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.stop();
            activity.mediaPlayer.release();
            ShakelotteryActivity.clearMediaPlayer(activity);
        }
        if (activity.vibrator != null) {
            activity.vibrator.cancel();
        }
    }
}
