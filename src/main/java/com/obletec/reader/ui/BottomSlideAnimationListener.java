/*
 * Completes the bottom panel's slides. When the hide ends, it hides the outgoing view, hides the
 * panel if no view replaced it, tells the panel's listener, then posts any queued action. When the
 * show ends, it clears the show fields.
 */
package com.obletec.reader.ui;

import android.view.View;
import android.view.animation.Animation;

final class BottomSlideAnimationListener implements Animation.AnimationListener {
    BottomSlideAnimationListener(BottomSlideView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Animations are matched by identity, so one whose field was already overwritten falls
        // through both branches and does nothing.
        if (animation == this.owner.hideAnimation) {
            this.owner.hideAnimation = null;
            this.owner.clearAnimation();
            if (this.owner.previousView != null) {
                this.owner.previousView.setVisibility(View.GONE);
                this.owner.previousView = null;
            }

            if(this.owner.currentView == null) {
                this.owner.setVisibility(View.GONE);
            }

            if(this.owner.listener != null) {
                this.owner.listener.onHideComplete();
            }

            if(this.owner.pendingAction != null) {
                // The action is posted rather than run, so it starts after this callback returns;
                // the field is cleared so it runs once.
                this.owner.post(this.owner.pendingAction);
                this.owner.pendingAction = null;
            }
        } else if(animation == this.owner.showAnimation) {
            this.owner.showAnimation = null;
            if(this.owner.currentView != null) {
                this.owner.currentView.clearAnimation();
            }
        }

    }

    final BottomSlideView owner;
}
