/*
 * Handles the settings button of the record-audio dialog. It logs an event, dismisses the dialog,
 * opens settings through PermissionHelper with the host activity as context, and hides the
 * activity's voice layout when that layout exists.
 */
package com.obletec.bplusc.websearch;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class RecordSettingDialogListener implements View.OnClickListener{

    private WebSearchActivity activity;
    private ReaderAlertDialog dialog;
    /**
     * Separate Activity reference used only as the Context for opening settings; it need not be
     * the same object as activity.
     */
    private Activity hostActivity;
    
    RecordSettingDialogListener(WebSearchActivity webSearchActivity, ReaderAlertDialog readerAlertDialog, Activity activity) {
        this.activity = webSearchActivity;
        this.dialog = readerAlertDialog;
        this.hostActivity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The event name differs from the cancel button's, so the two choices are counted apart.
        PerformanceTracker.trackEvent(activity, "CMReaderAlertDialog_onClick_RECORD_AUDION_Setting");
        this.dialog.dismiss();
        PermissionHelper.openSettings((Context) this.hostActivity);
        if (this.activity.voiceLayout != null) {
            this.activity.voiceLayout.setVisibility(View.GONE);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
