/*
 * Cancel button of the overlay permission dialog: it closes the dialog and logs the cancel event.
 * The dialog's back callback logs the same event, so both ways out are counted together.
 */
package com.obletec.settings.readingsettings;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class OverlayCancelListener implements View.OnClickListener {
    final ReaderSettingMoreActivity activity;

    OverlayCancelListener(ReaderSettingMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        activity.permissionDialog.dismiss();

        PerformanceTracker.trackEvent(activity, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Cancel");

        NBSEventTraceEngine.onClickEventExit();
    }
}
