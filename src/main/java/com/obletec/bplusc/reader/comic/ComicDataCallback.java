/*
 * Routes successful request results to the reader once it has checked that the reader is not
 * destroyed. Code 173 goes to the sign-seed handler, and every other code goes to the general
 * handleResult.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class ComicDataCallback extends RequestCallback {
	final ComicReader reader;

	ComicDataCallback(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onSuccess(final int what, final String id, final Object success, final Bundle bundle) {
		if (this.reader.destroyed) {
			return;
		}
		if (what == 173) {
			ComicReader.handleSignSeedResult(this.reader, id, success);
		} else {
			this.reader.handleResult(id, what, success);
		}
	}
}
