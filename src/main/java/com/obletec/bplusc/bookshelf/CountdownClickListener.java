/*
 * Click handler that lets the user skip the welcome countdown. It stops the fragment's
 * countdownTimer, queues message 2 (WelcomeHandler's countdown-finished case) and hides the
 * countdown view. A click before the timer exists does nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 倒计时取消点击事件监听器。
 */
@NBSInstrumented
final class CountdownClickListener implements View.OnClickListener {

    /**
     * 外围类引用。
     */
    final WelcomePageFragment fragment;
    
    /**
     * 构造方法。
     * 
     * @param welcomeFragment 欢迎页Fragment
     */
    CountdownClickListener(WelcomePageFragment welcomeFragment) {
        // 保存外围类引用
        this.fragment = welcomeFragment;
    }
    
    /**
     * 点击事件处理。
     * 
     * @param view 被点击的视图控件
     */
    @Override
    public final void onClick(View view) {
        // The trace engine's enter and exit calls bracket the handling; exit is reached on every
        // path.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // 取消倒计时并发送倒计时结束消息
        if (fragment.countdownTimer != null) {
            fragment.countdownTimer.cancel();
            // This is the same message CountdownTask sends when time runs out, so skipping and
            // expiring share one path.
            fragment.handler.sendEmptyMessage(2);
            fragment.dismissCountdown();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
