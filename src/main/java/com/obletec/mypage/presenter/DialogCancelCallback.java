/*
 * Handles the back key on the overlay permission dialog. It closes the dialog and logs the same
 * cancel event as the Cancel button, so backing out and cancelling are counted alike.
 */
package com.obletec.mypage.presenter;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.AppConfig;
import com.obletec.utils.analytics.PerformanceTracker;

final class DialogCancelCallback implements ReaderAlertDialog.DialogBackCallback {
	final PersonPageView page;

	DialogCancelCallback(PersonPageView page) {
		this.page = page;
	}

	@Override
	public final void onBack() {
		page.permissionDialog.dismiss();
		PerformanceTracker.trackEvent(AppConfig.getContext(), "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW_Cancel");
	}

}
