/*
 * Moves a tip from its slid-down offset back to its starting position while fading it out, both
 * over 400 milliseconds, and hands the finished set to a ChapterRefreshCallback.
 */
package com.obletec.message.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

final class TipSlideOutRunnable implements Runnable {

    final TipTextView tipView;

    TipSlideOutRunnable(TipTextView view) {
        tipView = view;
    }

    @Override
    public final void run() {
        // 位移
        TranslateAnimation transAnimation = new TranslateAnimation(0, 0, tipView.slideOffset, 0);
        transAnimation.setDuration(400);
        transAnimation.setFillAfter(true);

        // 透明
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(400);

        // Passing true makes both animations share the set's interpolator, so movement and fade
        // stay in step.
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(transAnimation);
        animSet.addAnimation(alphaAnimation);
        tipView.startAnimation(animSet);
        // The listener is attached after startAnimation; the ChapterRefreshCallback receives this
        // runnable.
        animSet.setAnimationListener(new ChapterRefreshCallback(this));
    }

}
