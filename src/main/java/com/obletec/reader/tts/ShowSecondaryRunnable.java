/*
 * Makes the panel's timer view visible and slides it in with an animation from timerLayoutHeight
 * to 0, kept in rightAnimation, which PanelAnimationListener does not match on end. Does nothing
 * without a timer view.
 */
package com.obletec.reader.tts;

import android.view.View;

/**
 * Shows timer view. 展示计时面板的Runnable
 * 
 */
final class ShowSecondaryRunnable implements Runnable {
    final TtsBottomBar panel;
    
    ShowSecondaryRunnable(TtsBottomBar panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        if (panel.timerView != null) {
            panel.timerView.clearAnimation();
            panel.timerView.setVisibility(View.VISIBLE);
            
            panel.timerView.clearAnimation();
            
            int height = panel.timerLayoutHeight;
            
            panel.rightAnimation = panel.createTranslateAnimation(height, 0.0F);
            
            panel.timerView.startAnimation(panel.rightAnimation);
        }
    }
}
