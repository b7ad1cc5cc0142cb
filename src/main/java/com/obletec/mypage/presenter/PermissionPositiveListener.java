package com.obletec.mypage.presenter;

import android.app.Activity;
import android.view.View;

import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * The permission dialog's positive button: closes the dialog and opens the system page where the
 * overlay permission that the night switch needs is granted.
 */
final class PermissionPositiveListener implements View.OnClickListener {
    final PersonPageView page;
    final Activity activity;

    PermissionPositiveListener(PersonPageView page, Activity activity) {
        this.page = page;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        page.permissionDialog.dismiss();
        PermissionHelper.openOverlayPermissionSettings(activity);
        PerformanceTracker.trackEvent(activity, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Setting");
    }
}
