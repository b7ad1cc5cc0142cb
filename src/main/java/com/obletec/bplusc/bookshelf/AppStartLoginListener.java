/*
 * Routes login results back into the shared LocalLoginUtil, running, discarding or clearing its
 * pending callback depending on whether login completes, fails or is cancelled.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Handles login callback messages
 */
final class AppStartLoginListener extends LoginCallback {
	final LocalLoginUtil bookshelf;

	AppStartLoginListener( LocalLoginUtil bookshelf) {
		this.bookshelf = bookshelf;
	}

	@Override
	public final void execute() {
		// The pending callback runs at most once here, and only when there is no intent or no main
		// activity instance.
		if ( ( bookshelf.intent == null || LocalMainActivity.getInstance() == null) && bookshelf.pendingCallback != null) {
			bookshelf.pendingCallback.refresh();
			bookshelf.pendingCallback = null;
		}
	}

	@Override
	public final void onLoginFail(String data) {
		bookshelf.pendingCallback = null;
	}

	@Override
	public final void onCancel() {
		bookshelf.clearPending();
	}
}
