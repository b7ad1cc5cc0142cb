package com.obletec.mypage.presenter;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * The back key on the permission dialog counts as its negative button.
 */
final class PermissionCancelListener implements ReaderAlertDialog.DialogBackCallback {
    final PersonPageView page;

    PermissionCancelListener(PersonPageView page) {
        this.page = page;
    }

    @Override
    public final void onBack() {
        page.permissionDialog.dismiss();
        PerformanceTracker.trackEvent(page.context, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Cancel");
    }
}
