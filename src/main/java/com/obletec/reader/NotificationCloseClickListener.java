/*
 * Click handler for the notification setting dialog's close control. It dismisses the dialog
 * between the enter and exit calls of the click tracing engine.
 */
package com.obletec.reader;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 通知栏设置关闭按钮监听器
 */
@NBSInstrumented
final class NotificationCloseClickListener implements View.OnClickListener {
    final NotificationSettingDialog dialog;

    NotificationCloseClickListener(NotificationSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        dialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
