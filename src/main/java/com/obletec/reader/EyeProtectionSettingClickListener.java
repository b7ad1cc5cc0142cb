/*
 * Handles the settings button of the overlay-permission dialog. It dismisses the dialog, asks
 * PermissionHelper to open the overlay settings for the page, and logs the setting analytics
 * event, all between the click trace enter and exit calls.
 */
package com.obletec.reader;

import android.view.View;

import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class EyeProtectionSettingClickListener implements View.OnClickListener {
    final EyeProtectionSettingPage page;

    EyeProtectionSettingClickListener(EyeProtectionSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.page.permissionDialog.dismiss();
        PermissionHelper.openOverlaySettings(this.page);
        PerformanceTracker.trackEvent(this.page, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Setting");
        NBSEventTraceEngine.onClickEventExit();
    }
}
