/*
 * Resend answer that sends the subscribe request again on retry and exits the reader on refusal.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.utils.ResendListener;

final class ReloadRetryCallback implements ResendListener {
	final ComicReader reader;

	ReloadRetryCallback(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void resendRequest(final boolean result) {
		if (result) {
			this.reader.sendSubscribeRequest();
		} else {
			this.reader.exitReader();
		}
	}
}
