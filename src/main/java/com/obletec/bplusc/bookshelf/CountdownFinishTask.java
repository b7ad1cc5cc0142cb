/*
 * Runnable that triggers the welcome fragment's bottom click listener, the action WelcomeHandler
 * also runs when the countdown ends.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 通知底部点击监听器的任务。
 */
final class CountdownFinishTask implements Runnable {

    /**
     * 外围类引用。
     */
    final WelcomePageFragment fragment;
    
    /**
     * 构造方法。
     * 
     * @param welcomePageFragment 欢迎页面Fragment
     */
    CountdownFinishTask(WelcomePageFragment welcomePageFragment) {
        // 保存外围类引用
        this.fragment = welcomePageFragment;
    }
    
    /**
     * 任务执行内容。
     */
    @Override
    public final void run() {
        // Nothing happens if no listener has been set by the time this runs.
        if (fragment.bottomClickListener != null) {
            fragment.bottomClickListener.onBottomClick();
        }
    }
}
