/*
 * Cancel button of a ReaderAlertDialog shown from ReaderSettingMoreActivity. A click dismisses the
 * dialog and logs a cancel analytics event between the trace enter and exit calls, and it opens no
 * settings.
 */
package com.obletec.settings.readingsettings;

import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ReaderSettingCancelClickListener implements View.OnClickListener {
    final ReaderSettingMoreActivity activity;
    /**
     * The dialog this button belongs to; this listener does not create it and only dismisses it.
     */
    final ReaderAlertDialog dialog;

    ReaderSettingCancelClickListener(ReaderSettingMoreActivity activity, ReaderAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        dialog.dismiss();
        PerformanceTracker.trackEvent(activity, "CMReaderAlertDialog_onClick_WRITE_SETTINGS_Cancel");
        NBSEventTraceEngine.onClickEventExit();
    }
}
