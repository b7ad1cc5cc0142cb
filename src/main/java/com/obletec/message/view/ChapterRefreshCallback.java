package com.obletec.message.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * The tip has slid out: it is hidden until the next one.
 */
final class ChapterRefreshCallback implements Animation.AnimationListener {

    final TipSlideOutRunnable runnable;

    ChapterRefreshCallback(TipSlideOutRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        runnable.tipView.clearAnimation();
        runnable.tipView.setVisibility(View.GONE);
    }
}
