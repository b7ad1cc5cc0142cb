/*
 * Handles the fetcher's timeout on the main looper: message -100 reports a fallback time one day
 * before now unless finished is set, and any other message sets finished and reports failure.
 */
package com.obletec.reader.ui.chapterlist;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Calendar;

final class InvalidTimeHandler extends Handler
{
    final InvalidTimeFetcher fetcher;
    
    private boolean finished = false;
    
    InvalidTimeHandler(InvalidTimeFetcher fetcher, Looper looper)
    {
        super(looper);
        this.fetcher = fetcher;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case -100:
            {
                if (!finished && null != fetcher.listener)
                {
                    // 24*60*60*1000 is 86,400,000 ms, so a call at 100,000,000 ms reports
                    // 13,600,000.
                    fetcher.listener.onInvalidTimeReceived(String.valueOf(Calendar.getInstance().getTimeInMillis() - 24*60*60*1000));
                }
                break;
            }
            default:
            {
                finished = true;
                if (null != fetcher.listener)
                {
                    fetcher.listener.onInvalidTimeFailed();
                }
                break;
            }
        }
    }
}
