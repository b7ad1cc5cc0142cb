/*
 * Shows the panel, its setting layout and its main layout, then slides the main layout in from an
 * offset to 0 and applies the panel's current mode. The listening layout is shown only when
 * listeningVisible, and guideHeight is then added to the start offset. The animation is kept in
 * timerAnimation, whose end PanelAnimationListener answers with setupTimeText. Without a main
 * layout, only the panel and setting layout become visible.
 */
package com.obletec.reader.tts;

import android.view.View;

/**
 * Shows up animation. 动画展示的Runnable
 * 
 */
final class SlideInRunnable implements Runnable {

    final TtsBottomBar panel;
    
    SlideInRunnable(TtsBottomBar panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        panel.setVisibility(View.VISIBLE);
        
        if (panel.settingLayout != null) {
            panel.settingLayout.setVisibility(View.VISIBLE);
        }
        
        if (panel.mainLayout != null) {
            panel.mainLayout.clearAnimation();
            panel.mainLayout.setVisibility(View.VISIBLE);
            
            int height = panel.moreViewHeight;
            if (panel.listeningVisible) {
                height += panel.guideHeight;
                if (panel.listeningLayout != null) {
                    panel.listeningLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (panel.listeningLayout != null) {
                    panel.listeningLayout.setVisibility(View.GONE);
                }
            }
            
            panel.timerAnimation = panel.createTranslateAnimation(height, 0.0F);
            
            panel.mainLayout.startAnimation(panel.timerAnimation);

            panel.applyMode(panel.currentMode);            
        }
    }
}
