/*
 * Click handler for the cancel button of the location permission dialog: it records a tracking
 * event, dismisses the dialog and finishes its activity, all between the click trace enter and
 * exit calls.
 */
package com.obletec.uilib.activity;

import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Dismisses the location permission dialog and finishes the activity
 * when the user taps the Cancel button.
 */
@NBSInstrumented
final class LocationCancelClickListener implements View.OnClickListener {
    final CMActivity activity;
    final ReaderAlertDialog dialog;

    LocationCancelClickListener(CMActivity activity, ReaderAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The back-key callback for this dialog uses the same event name, so both ways of
        // cancelling are counted alike.
        PerformanceTracker.trackEvent(activity, "CMReaderAlertDialog_onClick_ACCESS_COARSE_LOCATION_Cancel");
        dialog.dismiss();
        activity.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
