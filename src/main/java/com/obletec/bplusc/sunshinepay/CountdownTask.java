/*
 * Timer tick of the SMS countdown: each run posts a pendingCount message so the button redraws on
 * the handler's thread, then lowers countdownSeconds by one.
 */
package com.obletec.bplusc.sunshinepay;

import android.os.Message;

import java.util.TimerTask;

final class CountdownTask extends TimerTask
{
    final SunshinePayManager util;

    CountdownTask(SunshinePayManager util)
    {
        this.util = util;
    }

    @Override
    public final void run()
    {
        Message message = new Message();
        message.what = util.pendingCount;
        util.handler.sendMessage(message);
        util.countdownSeconds--;
    }
}
