/*
 * Redraws the get-SMS button as a countdown on the handler's thread. CountdownTask posts messages
 * whose what equals the manager's pendingCount. While countdownSeconds is zero or more, the button
 * stays disabled with the seconds in its label. Once the count goes negative, the button is
 * re-enabled with a retry label and the shared timer is cancelled.
 */
package com.obletec.bplusc.sunshinepay;

import android.os.Handler;
import android.os.Message;

import com.obletec.web.R;

final class CountdownHandler extends Handler
{
    final SunshinePayManager util;

    CountdownHandler(SunshinePayManager util)
    {
        this.util = util;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        // Messages with any other what are ignored.
        if (message.what == util.pendingCount)
        {
            if (util.countdownSeconds >= 0)
            {
                util.getSmsButton.setEnabled(false);
                util.getSmsButton.setText(util.countdownSeconds
                        + "S\u540e\u91cd\u65b0\u83b7\u53d6");
                util.getSmsButton.setBackgroundColor(util.context.getResources().getColor(
                        R.color.sunshine_smsvalidate_choosed_bg));
            }
            else if (util.countdownSeconds < 0)
            {
                util.getSmsButton.setBackgroundColor(util.context.getResources().getColor(
                        R.color.sunshine_dialog_bottom_surebt));
                util.getSmsButton.setEnabled(true);
                util.getSmsButton.setText("\u91cd\u65b0\u83b7\u53d6");
                // Cancelling stops CountdownTask, which would otherwise keep posting and
                // decrementing below zero.
                util.countdownTimer.cancel();
            }
        }
    }
}
