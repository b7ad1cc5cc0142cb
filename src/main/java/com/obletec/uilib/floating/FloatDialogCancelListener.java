package com.obletec.uilib.floating;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.AppConfig;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * Called when the overlay permission dialog is cancelled:
 * dismisses the dialog and tracks the event.
 */
final class FloatDialogCancelListener implements ReaderAlertDialog.DialogBackCallback {
    final FloatingWindowManager manager;
    final ReaderAlertDialog dialog;

    FloatDialogCancelListener(FloatingWindowManager manager, ReaderAlertDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    /**
     * Back does the same as Cancel and logs the same event name, so analytics cannot tell the two
     * apart.
     */
    @Override
    public final void onBack() {
        dialog.dismiss();
        PerformanceTracker.trackEvent(AppConfig.getContext(), "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Cancel");
    }
}
