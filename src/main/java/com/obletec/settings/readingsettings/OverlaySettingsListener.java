/*
 * Settings button of the overlay permission dialog: it closes the dialog, opens the system overlay
 * permission settings and logs the settings event.
 */
package com.obletec.settings.readingsettings;

import android.view.View;

import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class OverlaySettingsListener implements View.OnClickListener {
    final ReaderSettingMoreActivity activity;

    OverlaySettingsListener(ReaderSettingMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        // The dialog is dismissed before leaving the screen, so it is not still showing when the
        // user comes back.
        activity.permissionDialog.dismiss();

        PermissionHelper.openOverlayPermissionSettings(activity);

        PerformanceTracker.trackEvent(activity, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Setting");

        NBSEventTraceEngine.onClickEventExit();
    }
}
