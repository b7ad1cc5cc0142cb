/*
 * Once a tip's slide-in animation ends, waits 1000 milliseconds, then runs TipSlideOutRunnable to
 * animate the tip back out.
 */
package com.obletec.message.view;

import android.os.Handler;
import android.view.animation.Animation;

final class TipAnimationListener implements Animation.AnimationListener {

    final TipTextView tipView;

    TipAnimationListener(TipTextView view) {
        tipView = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // A new Handler uses the looper of the calling thread, so the slide-out runs on the thread
        // that ended the animation.
        Handler handler = new Handler();
        handler.postDelayed(new TipSlideOutRunnable(tipView), 1000);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
