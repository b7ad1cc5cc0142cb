/*
 * Handles the settings button of a WebSearchResultPage dialog. It records the click, closes the
 * dialog, and opens the system settings screen through PermissionHelper so a permission can be
 * changed there.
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
final class AudioSettingClickListener implements View.OnClickListener {
    final WebSearchResultPage page;
    final ReaderAlertDialog dialog;
    final Activity activity;
    
    AudioSettingClickListener(WebSearchResultPage webSearchResultPage, ReaderAlertDialog readerAlertDialog, Activity activity) {
        this.page = webSearchResultPage;
        this.dialog = readerAlertDialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        PerformanceTracker.trackEvent(this.page, "CMReaderAlertDialog_onClick_RECORD_AUDION_Setting");
        // The dialog is dismissed before settings opens, so it is gone when the user returns. The
        // stored Activity, not the page, is the Context given to openSettings.
        this.dialog.dismiss();
        PermissionHelper.openSettings((Context) this.activity);
        NBSEventTraceEngine.onClickEventExit();
    }
}
