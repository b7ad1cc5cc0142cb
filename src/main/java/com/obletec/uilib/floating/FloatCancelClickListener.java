/*
 * Click handler for the cancel button of the overlay permission dialog: it dismisses the dialog
 * and records a tracking event, leaving the overlay views as they are.
 */
package com.obletec.uilib.floating;

import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.AppConfig;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Dismisses the overlay permission dialog when the user taps Cancel.
 */
@NBSInstrumented
final class FloatCancelClickListener implements View.OnClickListener {
    final FloatingWindowManager manager;
    final ReaderAlertDialog dialog;

    FloatCancelClickListener(FloatingWindowManager manager, ReaderAlertDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        dialog.dismiss();
        // The event is tracked against the application context, with the same name the back-key
        // callback uses, so both ways of cancelling count alike.
        PerformanceTracker.trackEvent(AppConfig.getContext(), "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Cancel");
        NBSEventTraceEngine.onClickEventExit();
    }
}
