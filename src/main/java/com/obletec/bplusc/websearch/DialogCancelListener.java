/*
 * Handles the back key on the record-audio dialog. It logs the same event name as the cancel
 * button and dismisses the dialog.
 */
package com.obletec.bplusc.websearch;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.analytics.PerformanceTracker;

final class DialogCancelListener implements ReaderAlertDialog.DialogBackCallback
{
    private WebSearchActivity activity;
    private ReaderAlertDialog dialog;

    DialogCancelListener(WebSearchActivity webSearchActivity, ReaderAlertDialog readerAlertDialog)
    {
        this.activity = webSearchActivity;
        this.dialog = readerAlertDialog;
    }
    
    @Override
    public final void onBack()
    {
        PerformanceTracker.trackEvent(activity, "CMReaderAlertDialog_onClick_RECORD_AUDIO_Cancel");
        // Unlike the cancel button, back does not touch the activity's voice layout.
        this.dialog.dismiss();
    }
}
