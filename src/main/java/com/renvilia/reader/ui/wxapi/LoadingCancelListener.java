package com.renvilia.reader.ui.wxapi;

import android.content.DialogInterface;

/** Cancelling the loading dialog gives up the share. */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	final WXEntryActivity activity;

	LoadingCancelListener(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
