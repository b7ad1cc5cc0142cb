package com.obletec.bplusc.bookstore;

import android.view.View;
import android.view.animation.Animation;

/**
 * The end of SignView's exit animation: the banner is hidden and lets go of its views.
 */
final class FinishAnimListener implements Animation.AnimationListener {
    final SignView view;

    FinishAnimListener(SignView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
        view.release();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
