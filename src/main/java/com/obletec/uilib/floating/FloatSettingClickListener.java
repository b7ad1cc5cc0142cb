/*
 * Click handler for the setting button of the overlay permission dialog: it dismisses the dialog,
 * opens the overlay permission settings and records a tracking event, between the click trace
 * enter and exit calls.
 */
package com.obletec.uilib.floating;

import android.app.Activity;
import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.AppConfig;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Dismisses the overlay permission dialog and opens the overlay
 * settings when the user taps Setting.
 */
@NBSInstrumented
final class FloatSettingClickListener implements View.OnClickListener {
    final FloatingWindowManager manager;
    final ReaderAlertDialog dialog;
    /**
     * This is the activity that was on top of the stack when the dialog was built; the settings
     * screen opens from it, not from whatever is on top at click time.
     */
    final Activity activity;

    FloatSettingClickListener(FloatingWindowManager manager, ReaderAlertDialog dialog, Activity activity) {
        this.manager = manager;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        dialog.dismiss();
        PermissionHelper.openOverlaySettings(activity);
        PerformanceTracker.trackEvent(AppConfig.getContext(), "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Setting");
        NBSEventTraceEngine.onClickEventExit();
    }
}
