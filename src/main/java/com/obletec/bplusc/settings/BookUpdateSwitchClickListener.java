/*
 * Toggles the book-update reminder switch. It stores the opposite of the current remindFlag as
 * pendingRemindFlag and asks the activity to send that change. remindFlag itself changes only when
 * the code 154 response succeeds.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 图书更新提醒开关点击Listener.
 * 
 */
@NBSInstrumented
final class BookUpdateSwitchClickListener implements View.OnClickListener
{

    final BookUpdateReminderActivity activity;

    /**
     * 构造函数.
     * 
     * @param bookUpdateReminderActivity BookUpdateReminderActivity
     * 不进行任何操作.
     */
    BookUpdateSwitchClickListener(BookUpdateReminderActivity bookUpdateReminderActivity)
    {
        super();
        this.activity = bookUpdateReminderActivity;
    }

    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Any flag other than 1, including 0, gives a pending value of 1.
        if (activity.remindFlag == 1)
        {
            activity.pendingRemindFlag = 0;
        }
        else
        {
            activity.pendingRemindFlag = 1;
        }
        // pendingRemindFlag must be set before the change is sent, because the success response
        // copies it into remindFlag.
        BookUpdateReminderActivity.sendRemindChange(activity);
        NBSEventTraceEngine.onClickEventExit();
    }
}
