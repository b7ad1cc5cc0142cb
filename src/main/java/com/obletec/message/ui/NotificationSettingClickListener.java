/*
 * Opens the system notification settings from the message center's open-now button, after saving
 * the click time, clearing the manual close flag and logging a tracking event.
 */
package com.obletec.message.ui;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.NotificationHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 消息中心通知设置按钮点击监听器（立即打开按钮）
 */
@NBSInstrumented
final class NotificationSettingClickListener implements View.OnClickListener {
    
    final MessageCenterActivity activity;
    
    NotificationSettingClickListener(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        /* 记录当前时间 */
        LoginPreferences.setMessageCenterNotificationTime(Long.valueOf(System.currentTimeMillis()));

        /* 记录用户是否手动关闭通知 */
        LoginPreferences.setUserCloseNotification(false);

        /* 立即开启 */
        PerformanceTracker.trackEvent(this.activity.getBaseContext(), "message_center_notification_setting_open_button");
        // init is called before openSettings on every click, and the settings open with the
        // activity's notificationContext rather than the activity itself.
        NotificationHelper.init();
        NotificationHelper.openSettings(this.activity.notificationContext);
        NBSEventTraceEngine.onClickEventExit();
    }
    
}
