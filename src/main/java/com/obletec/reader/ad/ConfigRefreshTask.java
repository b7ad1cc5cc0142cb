/*
 * Timer task scheduled by SpecialConfig.scheduleShow for delayed shows. When it fires, it hands
 * the top activity from ActivityStack and the tip string to a ReportRunnable, which ThreadUtils
 * executes rather than running it on the timer thread.
 */
package com.obletec.reader.ad;

import com.obletec.common.thread.ReportRunnable;
import com.obletec.common.thread.ThreadUtils;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;

import java.util.TimerTask;

final class ConfigRefreshTask extends TimerTask
{
    final SpecialConfig owner;
    final String tip;

    ConfigRefreshTask(SpecialConfig owner, String tip)
    {
        super();
        this.owner = owner;
        this.tip = tip;
    }

    @Override
    public final void run()
    {
        ActivityStack.getInstance();
        CMActivity activity = ActivityStack.getCurrentActivity();
        ThreadUtils.execute(new ReportRunnable(activity, tip));
    }
}
