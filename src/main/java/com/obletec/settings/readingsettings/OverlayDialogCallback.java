/*
 * Back handling for the overlay permission dialog. It does the same as the cancel button: it
 * dismisses the dialog and logs the same cancel event.
 */
package com.obletec.settings.readingsettings;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.analytics.PerformanceTracker;

final class OverlayDialogCallback implements ReaderAlertDialog.DialogBackCallback {
    final ReaderSettingMoreActivity activity;

    OverlayDialogCallback(ReaderSettingMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBack() {
        activity.permissionDialog.dismiss();

        PerformanceTracker.trackEvent(activity, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Cancel");
    }
}
