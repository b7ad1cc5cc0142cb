package com.obletec.bplusc.reader.paper;

import android.view.animation.Animation;

/**
 * End of the paper toolbar's show or hide animation: the toolbar's state is updated on its own
 * thread once the animation is over (ToolbarHideTask).
 */
final class ToolbarAnimationListener implements Animation.AnimationListener {

    final MnPaperReaderToolbar toolbar;

    ToolbarAnimationListener(MnPaperReaderToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        toolbar.post(new ToolbarHideTask(this));
    }
}
