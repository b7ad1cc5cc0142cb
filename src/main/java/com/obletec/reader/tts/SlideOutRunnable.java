/*
 * Slides the panel's main layout out from 0 to selectModeHeight plus moreViewHeight, keeping the
 * animation in leftAnimation so PanelAnimationListener can hide the layout, and possibly the
 * panel, when it ends.
 */
package com.obletec.reader.tts;

final class SlideOutRunnable implements Runnable {
    
    final TtsBottomBar panel;
    
    SlideOutRunnable(TtsBottomBar panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        if (panel.mainLayout != null) {
            panel.mainLayout.clearAnimation();
        }
        
        int height = panel.selectModeHeight + panel.moreViewHeight;
        panel.leftAnimation = panel.createTranslateAnimation(0.0F, height);
        if (panel.mainLayout != null) {
            panel.mainLayout.startAnimation(panel.leftAnimation);
        }
    }
}
