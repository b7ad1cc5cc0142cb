package com.obletec.reader.ad;

import com.obletec.common.thread.ReportRunnable;
import com.obletec.common.thread.ThreadUtils;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;

import java.util.TimerTask;

/**
 * Runs on the Timer thread; the activity is looked up when the timer fires, not when it was
 * scheduled.
 */
final class ConfigRefreshTask extends TimerTask
{
    final SpecialConfig owner;
    final String tip;

    ConfigRefreshTask(SpecialConfig paramSpecialConfig, String paramString)
    {
        super();
        owner = paramSpecialConfig;
        tip = paramString;
    }

    @Override
    public final void run()
    {
        ActivityStack.getInstance();
        CMActivity activity = ActivityStack.getCurrentActivity();
        String str = tip;
        ThreadUtils.execute(new ReportRunnable(activity, str));
    }
}
