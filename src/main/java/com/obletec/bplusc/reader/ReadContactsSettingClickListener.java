/*
 * Click handler for the settings button of a contacts-permission dialog. It opens the app's system
 * settings page, dismisses the dialog and records an analytics event. Trace enter and exit calls
 * bracket the handler so that the instrumentation library can time the click.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ReadContactsSettingClickListener implements View.OnClickListener {

	final BindPaymentNumber activity;

	final ReaderAlertDialog dialog;

	ReadContactsSettingClickListener(final BindPaymentNumber activity, final ReaderAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		PermissionHelper.openAppSettings((Context) activity);
		dialog.dismiss();
		PerformanceTracker.trackEvent(activity, "CMReaderAlertDialog_onClick_READ_CONTACTS_Setting");
		NBSEventTraceEngine.onClickEventExit();
	}
}
