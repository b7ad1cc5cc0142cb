/*
 * Click handler for the notification setting dialog's open button. It prepares the notification
 * helper, opens the notification settings with the dialog's context, records an analytics event
 * and then dismisses the dialog. All of this runs between the tracing engine's enter and exit
 * calls.
 */
package com.obletec.reader;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.sms.NotificationHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 通知栏设置开启按钮监听器
 */
@NBSInstrumented
final class NotificationOpenClickListener implements View.OnClickListener {
    final NotificationSettingDialog dialog;

    NotificationOpenClickListener(NotificationSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // 用户点击开启按钮
        NotificationHelper.prepare();
        NotificationHelper.openNotificationSettings(dialog.getContext());
        PerformanceTracker.trackEvent(dialog.getContext(), "notification_setting_dialog_open_button");
        dialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
