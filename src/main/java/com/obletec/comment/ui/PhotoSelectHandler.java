/*
 * Handles the picker's scan-finished message on the thread whose Looper it was created on: it
 * closes the scan dialog, shows the results, then builds the folder popup.
 */
package com.obletec.comment.ui;

import android.os.Handler;
import android.os.Message;

final class PhotoSelectHandler extends Handler {
	final PhotoSelectActivity activity;

	PhotoSelectHandler(PhotoSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message is handled alike; its what and arg fields are not read.
		activity.scanDialog.dismiss();
		PhotoSelectActivity.showScanResult(activity);
		PhotoSelectActivity.initDirPopup(activity);
	}
}
