/*
 * Ends the TTS bottom bar's slide and fade animations by hiding the views they moved. Each ended
 * animation is matched by identity against the panel's leftAnimation, fadeAnimation and
 * timerAnimation fields, so a field reassigned before its animation ends leaves that end
 * unhandled. The panel's animating flag is true between start and end.
 */
package com.obletec.reader.tts;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动画播放listener
 * 
 */
final class PanelAnimationListener implements Animation.AnimationListener {

    final TtsBottomBar panel;
    
    PanelAnimationListener(TtsBottomBar panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        panel.animating = true;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        panel.animating = false;
        
        // The main layout slid out. The whole panel is hidden and onHideComplete fired only if the
        // timer view isn't showing as well.
        if (animation == panel.leftAnimation) {
            if (panel.mainLayout != null) {
                panel.mainLayout.clearAnimation();
                panel.mainLayout.setVisibility(View.GONE);
            }
            if (panel.timerView == null || !panel.timerView.isShown()) {
                panel.clearAnimation();
                panel.setVisibility(View.GONE);
                
                // fire the callback notifying the bottom panel is hidden. 回调，播放器的隐藏
                if (panel.speechListener != null) {
                    panel.speechListener.onHideComplete();
                }
            }
        } else if (animation == panel.fadeAnimation) {
            if (panel.timerView != null) {
                panel.timerView.clearAnimation();
                panel.timerView.setVisibility(View.GONE);
            }
            // This mirrors the case above: the timer view faded out, and the panel hides once the
            // main layout is no longer shown either.
            if (panel.mainLayout == null || !panel.mainLayout.isShown()) {
                panel.clearAnimation();
                panel.setVisibility(View.GONE);
                
                // fire the callback notifying the bottom panel is hidden. 回调，播放器的隐藏
                if (panel.speechListener != null) {
                    panel.speechListener.onHideComplete();
                }
            }
        } else if (animation == panel.timerAnimation) {
            // This is the end of the slide-in started by SlideInRunnable, after which the time
            // text is set up.
            panel.setupTimeText();
        }
    }
}
