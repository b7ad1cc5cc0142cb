/*
 * Restarts the slide of the mode-selection layout: any running animation is cleared, then a
 * translation from 0 to the bar's selectModeHeight is built, kept in leftAnimation and started.
 */
package com.obletec.reader.tts;

final class AnimateButtonRunnable implements Runnable {
    final TtsBottomBar owner;

    AnimateButtonRunnable(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.chooseLayout.clearAnimation();

        int selectModeViewHeight = owner.selectModeHeight;
        owner.leftAnimation = owner.createTranslateAnimation(0.0F, selectModeViewHeight);

        owner.chooseLayout.startAnimation(owner.leftAnimation);
    }
}
