/*
 * Closes the owner's overlay permission dialog when back is pressed on it, and logs the same event
 * as the cancel button.
 */
package com.obletec.reader.ui;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.analytics.PerformanceTracker;

final class PermissionDismissListener implements ReaderAlertDialog.DialogBackCallback {
    final ReaderDisplaySettingView owner;

    PermissionDismissListener(ReaderDisplaySettingView displaySettingsView) {
        this.owner = displaySettingsView;
    }

    @Override
    public final void onBack() {
        // 关闭对话框
        this.owner.permissionDialog.dismiss();
        PerformanceTracker.trackEvent(owner.context, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Cancel");
    }
}
