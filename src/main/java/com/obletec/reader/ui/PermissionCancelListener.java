/*
 * Closes the owner's overlay permission dialog when its cancel button is clicked, and logs the
 * cancel event.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.obletec.utils.analytics.PerformanceTracker;

@NBSInstrumented
final class PermissionCancelListener implements View.OnClickListener {
    final ReaderDisplaySettingView owner;

    PermissionCancelListener(ReaderDisplaySettingView displaySettingsView) {
        this.owner = displaySettingsView;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);

        // 关闭叠加权限对话框
        this.owner.permissionDialog.dismiss();

        // PermissionDismissListener logs the same event name on back, so cancel clicks and back
        // presses are counted together.
        PerformanceTracker.trackEvent(owner.context, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Cancel");

        NBSEventTraceEngine.onClickEventExit();
    }
}
