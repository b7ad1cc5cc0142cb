/*
 * Opens the book-update reminder screen from the push-message manager. Clicks that come too soon
 * after the previous one are skipped, and an open event is recorded before the launch.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.sms.DeviceInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 图书更新提醒入口点击事件监听器
 * 
 */
@NBSInstrumented
final class PushMessageOpenClickListener implements View.OnClickListener
{

    final PushMessageManager manager;

    /**
     * 构造函数.
     * 
     * @param pushMessageManager PushMessageManager
     * 不进行任何操作.
     */
    PushMessageOpenClickListener(PushMessageManager pushMessageManager)
    {
        super();
        this.manager = pushMessageManager;
    }

    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        boolean isOperateFrequently = DeviceInfo.isCalledRecently();
        if (isOperateFrequently)
        {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        // The event is tracked only for clicks that pass the guard, so rapid repeated taps are not
        // counted.
        PerformanceTracker.trackEvent(manager.context,
                "book_update_reminder_open_num");
        Intent intent = new Intent(manager.context,
                BookUpdateReminderActivity.class);
        // The intent is built with manager.context, but it is started through the manager itself.
        manager.startActivity(intent);
        NBSEventTraceEngine.onClickEventExit();
    }

}
