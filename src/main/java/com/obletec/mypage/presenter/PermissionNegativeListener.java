package com.obletec.mypage.presenter;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;

/**
 * The permission dialog's negative button: closes the dialog; the theme stays as it is.
 */
final class PermissionNegativeListener implements View.OnClickListener {
    final PersonPageView page;

    PermissionNegativeListener(PersonPageView page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.permissionDialog.dismiss();
        PerformanceTracker.trackEvent(page.context, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Cancel");
    }
}
