/*
 * Settings button handler for the permission dialog: asks PermissionHelper to request permissions
 * with the main activity as context, dismisses the dialog, then records the click as a performance
 * tracking event.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.analytics.PerformanceTracker;

final class PermissionSettingsClickListener implements CommonReaderDialog.DialogClickListener{
	final LocalMainActivity activity;
	PermissionSettingsClickListener(LocalMainActivity activity) {this.activity=activity;}
	@Override
	public final void onClick( CommonReaderDialog dialog) {
		PermissionHelper.requestPermission( ( Context) activity);
		dialog.dismiss();
    	PerformanceTracker.trackEvent( activity, "CMReaderAlertDialog_onClick_READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE_Setting");
	}
}
