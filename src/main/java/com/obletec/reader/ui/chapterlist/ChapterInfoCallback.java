/*
 * Passes a chapter info response's JSON and extra data to handledChapterInfoCallback unless the
 * loader is destroyed.
 */
package com.obletec.reader.ui.chapterlist;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class ChapterInfoCallback extends RequestCallback {
	final ChapterListLoader owner;

	ChapterInfoCallback(ChapterListLoader owner) {
		this.owner = owner;
	}

	@Override
	public final void onSuccess(int code, String jsonData,
			Object extraData, Bundle bundle) {

		if (!owner.destroyed) {
			owner.handledChapterInfoCallback(jsonData, extraData);
		}
	}
}
