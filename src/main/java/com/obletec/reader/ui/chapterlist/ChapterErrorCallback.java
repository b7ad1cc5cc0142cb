/*
 * Forwards a chapter error response's JSON and extra data to handleChapterErrorCallBack, dropping
 * it once the loader is destroyed.
 */
package com.obletec.reader.ui.chapterlist;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class ChapterErrorCallback extends RequestCallback {
	final ChapterListLoader owner;

	ChapterErrorCallback(ChapterListLoader owner) {
		this.owner = owner;
	}

	@Override
	public final void onSuccess(int code, String jsonData,
			Object extraData, Bundle bundle) {
		if (!owner.destroyed) {
	        owner.handleChapterErrorCallBack(jsonData, extraData);
		}
	}
}
