/*
 * Timer task, run on the Timer's thread once per second, that decrements fragment.remainingSeconds
 * and passes the new value to the fragment's handler as arg1. While positive it sends what=1; at
 * zero or below it cancels the timer and sends what=2. Example: starting at 3, runs send 2 and 1
 * as updates, then 0 as the finish.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Message;

import java.util.TimerTask;

/**
 * 倒计时任务。
 */
final class CountdownTask extends TimerTask {

    /**
     * 任务调度启动器引用。
     */
    final CountdownScheduler owner;

    /**
     * 构造方法。
     * 
     * @param scheduler 倒计时任务调度启动器
     */
    CountdownTask(CountdownScheduler scheduler) {
        this.owner = scheduler;
    }

    /**
     * 任务执行内容。
     */
    @Override
    public final void run() {
        // 递减，并更新显示
        owner.fragment.remainingSeconds--;
        // Message.obtain takes a message from the shared pool instead of allocating one.
        Message msg = Message.obtain();
        msg.arg1 = owner.fragment.remainingSeconds;

        // Using <= 0 also covers a counter that was already at or below zero.
        if (owner.fragment.remainingSeconds <= 0) {
            // 取消定时任务
            if (owner.fragment.countdownTimer != null) {
                owner.fragment.countdownTimer.cancel();
            }

            // 发送倒计时结束消息
            msg.what = 2;
            // Front of queue puts the finish ahead of any pending messages on the handler.
            owner.fragment.handler.sendMessageAtFrontOfQueue(msg);
        } else {
            // 发送更新消息
            msg.what = 1;
            // Ticks also jump the queue, so the display update is handled before earlier queued
            // messages.
            owner.fragment.handler.sendMessageAtFrontOfQueue(msg);
        }
    }
}
