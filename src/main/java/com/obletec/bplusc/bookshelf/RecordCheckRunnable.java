/*
 * Runnable that loads the home page guide configuration through a new HomePageGuideManager each
 * time it runs; the thread is chosen by whoever posts it.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 异步加载引导配置。
 */
final class RecordCheckRunnable implements Runnable {

    /**
     * 外围类引用。
     */
    final WelcomePageFragment fragment;
    
    /**
     * 构造方法。
     * 
     * @param welcomePageFragment 欢迎页面Fragment
     */
    RecordCheckRunnable(WelcomePageFragment welcomePageFragment) {
        // 保存外围类引用
        this.fragment = welcomePageFragment;
    }
    
    /**
     * 任务执行内容。
     */
    @Override
    public final void run() {
        // A fresh manager per run means no state carries over between runs.
        new HomePageGuideManager().loadGuideConfig();
    }
}
