/*
 * Handles posted result messages once the reader is not destroyed. msg.arg1 becomes the string id.
 * Code 173 goes to the sign-seed handler with msg.obj as text, so obj must be non-null; every
 * other code goes to handleResult.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Message;

final class ReaderHandler extends Handler {
	final ComicReader reader;

	ReaderHandler(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (this.reader.destroyed) {
			return;
		}
		final String id = String.valueOf(msg.arg1);
		final int what = msg.what;

		if (msg.what == 173) {
			ComicReader.handleSignSeedResult(this.reader, id, msg.obj.toString());
		} else {
			this.reader.handleResult(id, what, msg.obj);
		}
	}
}
