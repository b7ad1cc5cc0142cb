/*
 * Timer task for SmsVoiceCheckActivity. It sends message 17 through the object from m while
 * SmsVoiceCheckActivity.b returns a positive value, and sends 18 once b returns zero or less.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.SmsVoiceCheckActivity;

import java.util.TimerTask;

public final class SmsVoiceCountdownTask extends TimerTask
{
    private SmsVoiceCheckActivity activity;
    
    public SmsVoiceCountdownTask(SmsVoiceCheckActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        if (SmsVoiceCheckActivity.b(activity) > 0)
        {
            // Each run checks m for null first, so a tick after it is cleared sends nothing.
            if (SmsVoiceCheckActivity.m(activity) != null)
            {
                SmsVoiceCheckActivity.m(activity).sendEmptyMessage(17);
            }
        }
        else
        {
            if (SmsVoiceCheckActivity.m(activity) != null)
            {
                SmsVoiceCheckActivity.m(activity).sendEmptyMessage(18);
            }
        }
    }
}
