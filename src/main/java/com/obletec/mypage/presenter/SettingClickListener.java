/*
 * Handles the Settings button of the overlay permission dialog. It dismisses the dialog, opens the
 * permission settings for the activity given at construction and logs the system-alert-window
 * setting event.
 */
package com.obletec.mypage.presenter;

import android.app.Activity;
import android.view.View;

import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.AppConfig;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SettingClickListener implements View.OnClickListener {
	final PersonPageView page;
	final Activity activity;

	SettingClickListener(PersonPageView page, Activity activity) {
		this.page = page;
		this.activity = activity;
	}

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The dialog is dismissed before leaving for settings, so it is closed when the user comes
        // back.
        page.permissionDialog.dismiss();
        PermissionHelper.openPermissionSettings(activity);
        PerformanceTracker.trackEvent(AppConfig.getContext(), "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Setting");
        NBSEventTraceEngine.onClickEventExit();
    }
}
