/*
 * Resend answer keyed by request type. On retry, type 2 requests chapter info and shows the wait
 * dialog, type 4 requires login with the bookmark callback, type 8 resends the subscribe request,
 * and type 15 requires login with loginCallback. On refusal, only types 2 and 8 exit the reader,
 * and only when the reader is not online.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.utils.ResendListener;

final class RetryCallback implements ResendListener {
	final ComicReader reader;
	final int requestType;

	RetryCallback(ComicReader reader, int requestType) {
		this.reader = reader;
		this.requestType = requestType;
	}

	@Override
	public final void resendRequest(final boolean result) {
		if (result) {
			if (this.requestType == 2) {
				this.reader.requestChapterInfo();
				this.reader.showWaitDialog();
			} else if (this.requestType == 4) {
				LoginManager.requireLogin(this.reader.context, this.reader.bookmarkLoginCallback);
			} else if (this.requestType == 8) {
				this.reader.sendSubscribeRequest();
			} else if (this.requestType == 15) {
				// Request 15 is the monthly ticket's (7107 is its code); the retry goes through the
				// ticket's login task again.
				LoginManager.requireLogin(this.reader.context, this.reader.loginCallback);
			}
		} else if ((this.requestType == 2 || this.requestType == 8) && !ComicReader.isOnLine) {
			this.reader.exitReader();
		}
	}
}
