/*
 * Shows the timer view and restarts its slide: any running animation is cleared, and a translation
 * from 0 to timerLayoutHeight is built, stored in fadeAnimation and started. Nothing happens while
 * timerView is null.
 */
package com.obletec.reader.tts;

import android.view.View;

final class ShowViewRunnable implements Runnable {
    final TtsBottomBar owner;

    ShowViewRunnable(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.timerView != null) {
            owner.timerView.setVisibility(View.VISIBLE);
            owner.timerView.clearAnimation();

            int timerViewHeight = owner.timerLayoutHeight;
            owner.fadeAnimation = owner.createTranslateAnimation(0.0F, timerViewHeight);

            owner.timerView.startAnimation(owner.fadeAnimation);
        }
    }
}
