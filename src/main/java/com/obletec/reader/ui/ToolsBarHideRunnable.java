package com.obletec.reader.ui;

/**
 * 隐藏任务栏
 */
final class ToolsBarHideRunnable implements Runnable {

    /**
     * 动画监听Listener
     */
    final ToolsBarAnimationListener animationListener;

    /**
     * <p>构造方法</p>
     * 
     * @param listener
     *            ToolsBarAnimationListener
     */
    ToolsBarHideRunnable(ToolsBarAnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void run() {
        // Posted after each animation ends: once both bars' have, the tools bar takes its new state.
        ReaderToolsBar.onAnimationFinished(animationListener.toolsBar);
    }

}
