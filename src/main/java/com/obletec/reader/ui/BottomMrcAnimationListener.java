/*
 * Reports the bottom panel's slide-in animation to its listener: state 1 when the animation starts
 * and 2 when it ends. Other animations sharing this listener, and repeats, are ignored. Nothing is
 * sent while the listener field is null.
 */
package com.obletec.reader.ui;

import android.view.animation.Animation;

final class BottomMrcAnimationListener implements Animation.AnimationListener {
    final BookBottomMrc mrc;

    BottomMrcAnimationListener(BookBottomMrc mrc) {
        this.mrc = mrc;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (animation == this.mrc.slideInAnimation) {
            if (this.mrc.listener != null) {
                this.mrc.listener.onAnimationStateChanged(2);
            }
            return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (animation == this.mrc.slideInAnimation) {
            if (this.mrc.listener != null) {
                this.mrc.listener.onAnimationStateChanged(1);
            }
            return;
        }
    }
}
