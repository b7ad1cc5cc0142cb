/*
 * Runnable that starts the welcome countdown by scheduling a CountdownTask on the fragment's
 * countdownTimer. The task first runs after one second and then once per second.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 倒计时任务调度启动器。
 */
final class CountdownScheduler implements Runnable {

    /**
     * 外围类引用。
     */
    final WelcomePageFragment fragment;

    /**
     * 构造方法。
     * 
     * @param welcomePageFragment 欢迎页面Fragment
     */
    CountdownScheduler(WelcomePageFragment welcomePageFragment) {
        // 保存外围类引用
        this.fragment = welcomePageFragment;
    }

    /**
     * 任务执行内容。
     */
    @Override
    public final void run() {
        // Without a timer nothing is scheduled; a java.util.Timer that was already cancelled
        // throws IllegalStateException from schedule.
        if (fragment.countdownTimer != null) {
            // Timer.schedule(timerTask, long, long)方法 第三个long型参数，周期应当以Millisecond为单位
            fragment.countdownTimer.schedule(new CountdownTask(this), 1000, 1000);
        }
    }
}
