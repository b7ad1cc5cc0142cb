/*
 * Forwards each successful result with request code 3 or 10 to the reader's part-content handler,
 * passing the id, code, bundle and result; results with any other code stop here.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class ChapterDataCallback extends RequestCallback {
	final ComicReader reader;

	ChapterDataCallback(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onSuccess(final int what, final String id, final Object success, final Bundle bundle) {
		switch (what) {
			case 3:
			case 10:
				this.reader.handleResultPartContent(id, what, bundle, success);
				break;
		}
	}
}
