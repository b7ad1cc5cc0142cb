/*
 * When the dialog's back action fires, dismisses the overlay-permission dialog and logs the same
 * cancel event as the cancel button, so both exits are counted alike.
 */
package com.obletec.reader;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.analytics.PerformanceTracker;

final class EyeProtectionDialogCallback implements ReaderAlertDialog.DialogBackCallback {
    final EyeProtectionSettingPage page;

    EyeProtectionDialogCallback(EyeProtectionSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onBack() {
        this.page.permissionDialog.dismiss();
        PerformanceTracker.trackEvent(this.page, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Cancel");
    }
}
