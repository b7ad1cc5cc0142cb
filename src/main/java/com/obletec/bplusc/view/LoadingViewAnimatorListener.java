package com.obletec.bplusc.view;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Turns the loading view to the animator's current angle.
 */
final class LoadingViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final LoadingView view;

    LoadingViewAnimatorListener(LoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.rotationAngle = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
