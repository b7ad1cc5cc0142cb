/*
 * Handles Back on a WebSearchResultPage dialog by logging the cancel event against the page and
 * dismissing the dialog. Unlike the camera cancel handlers, it leaves the page open.
 */
package com.obletec.bplusc.websearch;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.dialog.ReaderAlertDialog.DialogBackCallback;
import com.obletec.utils.analytics.PerformanceTracker;

final class RecordAudioCancelListener implements DialogBackCallback {
    final WebSearchResultPage page;
    final ReaderAlertDialog dialog;
    
    RecordAudioCancelListener(WebSearchResultPage webSearchResultPage, ReaderAlertDialog readerAlertDialog) {
        this.page = webSearchResultPage;
        this.dialog = readerAlertDialog;
    }

    @Override
    public final void onBack() {
        PerformanceTracker.trackEvent(this.page, "CMReaderAlertDialog_onClick_RECORD_AUDIO_Cancel");
        this.dialog.dismiss();
    }
}
