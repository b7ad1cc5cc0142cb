/*
 * Closes the notification prompt banner on click, storing the close time and that the user closed
 * it by hand before hiding the banner.
 */
package com.obletec.message.ui;

import android.view.View;

import com.obletec.utils.preferences.LoginPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 消息中心通知栏开启banner的关闭按钮点击监听器
 */
@NBSInstrumented
final class NotificationBannerClickListener implements View.OnClickListener {
    
    final MessageCenterActivity activity;
    
    NotificationBannerClickListener(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        /* 记录当前时间 */
        LoginPreferences.setMessageCenterNotificationTime(Long.valueOf(System.currentTimeMillis()));

        /* 记录用户是否手动关闭通知 */
        LoginPreferences.setUserCloseNotification(true);
        // Preferences are written before the banner is hidden, and
        // NotificationSettingClickListener sets the same two keys but with false for the manual
        // close flag.
        this.activity.notificationBanner.setVisibility(View.GONE);
        NBSEventTraceEngine.onClickEventExit();
    }
    
}
