/*
 * Drives the page-select timer in 100 ms steps: each message adds 100 to elapsed and redraws the
 * timer. Once elapsed reaches duration, the finish callback is posted and the timer stopped;
 * otherwise message 1 is sent again after 100 ms. For example, duration 1000 ends on the tenth
 * tick.
 */
package com.obletec.reader.ui;

import android.os.Handler;
import android.os.Message;

final class PageSelectTimerHandler extends Handler {
    final PageSelectTimer timer;

    PageSelectTimerHandler(PageSelectTimer timer) {
        super();
        this.timer = timer;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.timer.elapsed += 100;
        this.timer.invalidate();
        if (this.timer.elapsed >= this.timer.duration) {
            post(this.timer.finishCallback);
            this.timer.stop();
        } else {
            sendEmptyMessageDelayed(1, 100);
        }
    }
}
