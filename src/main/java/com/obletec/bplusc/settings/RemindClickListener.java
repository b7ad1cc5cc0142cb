package com.obletec.bplusc.settings;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * The book update reminder switch: asks the server for the other state. The switch shows it once
 * the server has taken it (BookUpdateRequestCallback).
 */
@NBSInstrumented
final class RemindClickListener implements View.OnClickListener {
    final BookUpdateReminderActivity activity;

    RemindClickListener(BookUpdateReminderActivity bookUpdateReminderActivity) {
        this.activity = bookUpdateReminderActivity;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.remindFlag = (activity.savedRemindFlag == 1) ? 0 : 1;
        BookUpdateReminderActivity.sendRemindSetting(activity);
        NBSEventTraceEngine.onClickEventExit();
    }
}
