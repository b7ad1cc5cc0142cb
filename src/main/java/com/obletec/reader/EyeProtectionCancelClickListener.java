/*
 * Handles the cancel button of the overlay-permission dialog: dismisses the dialog and records a
 * cancel analytics event, bracketed by the click trace enter and exit calls.
 */
package com.obletec.reader;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class EyeProtectionCancelClickListener implements View.OnClickListener {
    final EyeProtectionSettingPage page;

    EyeProtectionCancelClickListener(EyeProtectionSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.page.permissionDialog.dismiss();
        PerformanceTracker.trackEvent(this.page, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Cancel");
        NBSEventTraceEngine.onClickEventExit();
    }
}
