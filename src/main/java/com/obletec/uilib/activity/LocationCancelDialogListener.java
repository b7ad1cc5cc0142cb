package com.obletec.uilib.activity;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * Called when the location permission dialog is cancelled:
 * tracks the event, dismisses the dialog and finishes the activity.
 */
final class LocationCancelDialogListener implements ReaderAlertDialog.DialogBackCallback {
    final CMActivity activity;
    final ReaderAlertDialog dialog;

    LocationCancelDialogListener(CMActivity activity, ReaderAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Back is handled exactly like the Cancel button and logs the same event name, so analytics
     * cannot tell the two apart.
     */
    @Override
    public final void onBack() {
        PerformanceTracker.trackEvent(activity, "CMReaderAlertDialog_onClick_ACCESS_COARSE_LOCATION_Cancel");
        dialog.dismiss();
        activity.finish();
    }
}
