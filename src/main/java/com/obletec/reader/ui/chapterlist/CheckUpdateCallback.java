/*
 * Passes a check-update response to handleChapterListForCheck with the isUpdateForCheck flag from
 * the bundle, unless the loader is destroyed; the bundle must not be null.
 */
package com.obletec.reader.ui.chapterlist;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class CheckUpdateCallback extends RequestCallback {
	final ChapterListLoader owner;

	CheckUpdateCallback(ChapterListLoader owner) {
		this.owner = owner;
	}

	@Override
	public final void onSuccess(int code, String jsonData,
			Object extraData, Bundle bundle) {
			
		if (!owner.destroyed) {
			owner.handleChapterListForCheck(jsonData, extraData, bundle.getBoolean("isUpdateForCheck"));
		}
	}
}
