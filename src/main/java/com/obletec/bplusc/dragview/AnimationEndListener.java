/*
 * Animation listener that asks the owning LoadingActivity to start its loading intent once an
 * animation finishes; start and repeat events are ignored.
 */
package com.obletec.bplusc.dragview;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
    final LoadingActivity activity;

    AnimationEndListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.startLoadingIntent();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
