/*
 * Handles the settings button of the overlay permission dialog. It closes the dialog, opens the
 * system overlay settings from the given activity and logs an event.
 */
package com.obletec.reader.ui;

import android.app.Activity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.analytics.PerformanceTracker;

@NBSInstrumented
final class PermissionConfirmListener implements View.OnClickListener {
    final ReaderDisplaySettingView owner;

    /**
     * This is the activity the overlay settings page is opened from, supplied at construction.
     */
    final Activity activity;

    PermissionConfirmListener(ReaderDisplaySettingView displaySettingsView, Activity activity) {
        this.owner = displaySettingsView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);

        // 跳转系统权限设置页
        this.owner.permissionDialog.dismiss();
        // The dialog is dismissed first, so it is not left showing while the user is in the
        // settings page.
        PermissionHelper.openOverlaySettings(this.activity);

        PerformanceTracker.trackEvent(owner.context, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Setting");
        NBSEventTraceEngine.onClickEventExit();
    }
}
