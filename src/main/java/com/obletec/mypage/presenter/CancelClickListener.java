/*
 * Handles the Cancel button of the overlay permission dialog: it dismisses the page's permission
 * dialog and logs the system-alert-window cancel event.
 */
package com.obletec.mypage.presenter;

import android.view.View;

import com.obletec.utils.AppConfig;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CancelClickListener implements View.OnClickListener {
	final PersonPageView page;

	CancelClickListener(PersonPageView page) {
		this.page = page;
	}

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The dialog is read without a null check, so page.permissionDialog must exist whenever
        // this button can be tapped.
        page.permissionDialog.dismiss();
        PerformanceTracker.trackEvent(AppConfig.getContext(), "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Cancel");
        NBSEventTraceEngine.onClickEventExit();
    }
}
