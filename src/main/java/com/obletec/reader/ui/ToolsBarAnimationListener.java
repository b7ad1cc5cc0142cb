package com.obletec.reader.ui;

import android.view.animation.Animation;

/**
 * 工具栏动画结束的监听
 */
final class ToolsBarAnimationListener implements Animation.AnimationListener {

    /**
     * 工具栏按钮
     */
    final ReaderToolsBar toolsBar;

    /**
     * 消除工具栏执行的方法
     */
    private Runnable hideRunnable;

    /**
     * <p>构造方法</p>
     * 
     * @param bar
     *            ReaderToolsBar
     */
    ToolsBarAnimationListener(ReaderToolsBar bar) {
        toolsBar = bar;
        hideRunnable = new ToolsBarHideRunnable(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The hide runnable is posted after every animation ends. The visibility listener is told
        // only for the bottom show and hide animations, with toolsHidden and type 2.
        toolsBar.post(hideRunnable);

        if ((animation == toolsBar.bottomShowAnimation) || (animation == toolsBar.bottomHideAnimation)) {
            // 显隐触发事件
            if (toolsBar.visibilityListener != null) {
                toolsBar.visibilityListener.onToolsVisibilityChanged(toolsBar.toolsHidden, 2);
            }
        }
    }

}
