package com.obletec.bplusc.reader;

import android.view.animation.Animation;

/**
 * The fade-in of a listening book's new cover. The cover is already in place when the fade
 * starts, so nothing further is done at its start, repeat or end.
 */
final class FadeInListener implements Animation.AnimationListener {

    final ListeningBookReaderView.CoverLoadTask task;

    FadeInListener(ListeningBookReaderView.CoverLoadTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
