/*
 * Timer task that, when it fires, runs an ActivityTextTask built from the stored text and the
 * ActivityStack's current activity through ThreadUtils.execute.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.common.thread.ActivityTextTask;
import com.obletec.common.thread.ThreadUtils;
import com.obletec.uilib.activity.ActivityStack;

import java.util.TimerTask;

/**
 * 延迟执行的任务，以当前Activity和给定文本启动后台任务。
 */
final class DelayedSendTask extends TimerTask {

    /**
     * 外围类引用。
     */
    final WelcomePageFragment.BookBottomClickListener owner;
    
    /**
     * 传给后台任务的文本。
     */
    final String text;
    
    /**
     * 构造方法。
     * 
     * @param bottomClickListener 底部点击事件监听器
     * @param text 传给后台任务的文本
     */
    DelayedSendTask(WelcomePageFragment.BookBottomClickListener bottomClickListener, String text) {
        // The listener reference is kept alongside the text; run uses only the text.
        this.owner = bottomClickListener;
        this.text = text;
    }
    
    /**
     * 任务执行内容。
     */
    @Override
    public final void run() {
        ActivityStack.getInstance();
        // The current activity is read when the timer fires, so it is whatever is on top after the
        // delay.
        ThreadUtils.execute(new ActivityTextTask(ActivityStack.getCurrentActivity(), text));
    }
}
