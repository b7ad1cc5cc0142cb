/*
 * Runnable whose run sets SMS_wakeup's static canStart flag to true. The stored owner is never
 * read.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * 将 SMS_wakeup 的静态标志置为 true。
 */
final class WakeupTask implements Runnable {
    final SMS_wakeup owner;

    WakeupTask(SMS_wakeup sMS_wakeup) {
        owner = sMS_wakeup;
    }

    @Override
    public final void run() {
        SMS_wakeup.canStart = true;
    }
}
