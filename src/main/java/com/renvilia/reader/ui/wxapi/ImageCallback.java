package com.renvilia.reader.ui.wxapi;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

/**
 * The share image is downloaded (what 1) to bigLogoUrl: an image share (share object "15") sends
 * it, a web-page share goes on once nothing else is pending.
 */
final class ImageCallback extends Handler {
	final WXEntryActivity activity;

	ImageCallback(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what != 1 || activity.finished) {
			return;
		}
		activity.waitingRequestCount--;
		if ("15".equals(WXEntryActivity.shareObj)) {
			WXEntryActivity.dismissLoadingDialog(activity);
			WXEntryActivity.sendBitmap(activity, BitmapFactory.decodeFile(activity.bigLogoUrl));
		} else if (activity.waitingRequestCount <= 0) {
			WXEntryActivity.dismissLoadingDialog(activity);
			activity.shareWebpage();
		}
	}
}
