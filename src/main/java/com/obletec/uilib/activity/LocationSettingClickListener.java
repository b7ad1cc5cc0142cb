/*
 * Click handler for the setting button of the location permission dialog: it opens the location
 * settings from the activity, dismisses the dialog and records a tracking event, between the click
 * trace enter and exit calls.
 */
package com.obletec.uilib.activity;

import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Handles the Setting button of the location permission dialog.
 */
@NBSInstrumented
final class LocationSettingClickListener implements View.OnClickListener {
    final CMActivity activity;
    final ReaderAlertDialog dialog;

    LocationSettingClickListener(CMActivity activity, ReaderAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        PermissionHelper.openLocationSettings(activity);
        // Unlike the cancel listeners, this one does not finish the activity, so it keeps running.
        dialog.dismiss();
        PerformanceTracker.trackEvent(activity, "CMReaderAlertDialog_onClick_ACCESS_COARSE_LOCATION_Setting");
        NBSEventTraceEngine.onClickEventExit();
    }
}
