/*
 * Stops the dialog's web view from loading on any message it receives, ignoring the message
 * contents and doing nothing when webView is null.
 */
package com.obletec.bplusc.shakelottery;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {

	final ResultDialog dialog;

	ResultHandler(ResultDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (dialog.webView != null) {
			dialog.webView.stopLoading();
		}
	}
}
