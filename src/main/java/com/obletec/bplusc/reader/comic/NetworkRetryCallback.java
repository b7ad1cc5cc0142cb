/*
 * Answers a resend prompt. On retry, request type 3 reloads online info and shows the wait dialog,
 * and type 10 requests chapter info again. On refusal, it records a bad-network event when online,
 * shows a toast if the network is down, and exits the reader in every case.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ResendListener;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;

final class NetworkRetryCallback implements ResendListener {
	final ComicReader reader;
	final int requestType;

	NetworkRetryCallback(ComicReader reader, int requestType) {
		this.reader = reader;
		this.requestType = requestType;
	}

	@Override
	public final void resendRequest(final boolean result) {
		if (result) {
			// A retry with any type other than 3 or 10 does nothing.
			if (this.requestType == 3) {
				this.reader.loadOnlineInfo();
				this.reader.showWaitDialog();
			} else if (this.requestType == 10) {
				this.reader.requestChapterInfo();
			}
		} else {
			if (ComicReader.isOnLine) {
				PerformanceTracker.trackEventWithLabel(this.reader.context, "successRate_comic_online", "bad_network");
			}
			if (!NetworkManager.getInstance().isConnected() && this.reader.context != null) {
				ToastUtil.showToastWithDuration(this.reader.context, this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
			}
			this.reader.exitReader();
		}
	}
}
