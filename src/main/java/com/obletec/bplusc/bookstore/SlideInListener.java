package com.obletec.bplusc.bookstore;

import com.nineoldandroids.animation.Animator;

/**
 * The end of SignView's slide in: from then on the banner is in place.
 */
final class SlideInListener implements Animator.AnimatorListener {
    final SignView view;

    SlideInListener(SignView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.animationEnded = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.animationEnded = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.animationEnded = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
