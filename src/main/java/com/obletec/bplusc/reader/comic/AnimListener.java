package com.obletec.bplusc.reader.comic;

import android.view.animation.Animation;

/**
 * Listens to the tool bar slide animations; each end is counted by onToolbarAnimationEnd, which
 * completes the show or hide once both bars have finished.
 */
final class AnimListener implements Animation.AnimationListener {
    final ComicReader reader;

    AnimListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ComicReader.onToolbarAnimationEnd(reader);
    }
}
