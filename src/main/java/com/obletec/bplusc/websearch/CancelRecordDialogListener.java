/*
 * Handles the cancel button of the record-audio dialog. It logs an analytics event, dismisses the
 * dialog, and then hides the activity's voice layout when that layout exists.
 */
package com.obletec.bplusc.websearch;

import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CancelRecordDialogListener implements View.OnClickListener
{
    private WebSearchActivity activity;
    private ReaderAlertDialog dialog;

    CancelRecordDialogListener(WebSearchActivity webSearchActivity, ReaderAlertDialog readerAlertDialog)
    {
        this.activity = webSearchActivity;
        this.dialog = readerAlertDialog;
    }

    @Override
    public final void onClick(View v)
    {
        // The trace enter and exit calls bracket the whole handler, so any new click work belongs
        // between them to be traced with the click.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        PerformanceTracker.trackEvent(activity, "CMReaderAlertDialog_onClick_RECORD_AUDIO_Cancel");
        this.dialog.dismiss();
        if (this.activity.voiceLayout != null) {
            this.activity.voiceLayout.setVisibility(View.GONE);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
