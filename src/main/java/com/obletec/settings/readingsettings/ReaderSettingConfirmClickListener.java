/*
 * Confirm button of a ReaderAlertDialog shown from ReaderSettingMoreActivity. A click opens the
 * permission settings for the activity, dismisses the dialog and logs a settings analytics event,
 * all between the trace enter and exit calls.
 */
package com.obletec.settings.readingsettings;

import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ReaderSettingConfirmClickListener implements View.OnClickListener {
    final ReaderSettingMoreActivity activity;
    final ReaderAlertDialog dialog;

    ReaderSettingConfirmClickListener(ReaderSettingMoreActivity activity, ReaderAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        PermissionHelper.openPermissionSettings(activity);
        dialog.dismiss();
        // The event name ends in Setting, pairing with the Cancel event that
        // ReaderSettingCancelClickListener logs for the same dialog.
        PerformanceTracker.trackEvent(activity, "CMReaderAlertDialog_onClick_WRITE_SETTINGS_Setting");
        NBSEventTraceEngine.onClickEventExit();
    }
}
