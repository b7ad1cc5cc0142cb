package com.obletec.reader.ui.chapterlist;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class BookChapterCallback extends RequestCallback {
	final ChapterListViewBook owner;

	BookChapterCallback(ChapterListViewBook owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onSuccess(int code, String jsonData, Object extraData, Bundle bundle) {
		// Ignored once the view is released. Exceptions from handling are printed, not rethrown.
		if (owner.context != null) {
			try {
				
				owner.handleMessage(jsonData, code, extraData);
			} catch (Exception e) {
				e.printStackTrace();
			}  
		}
	}
}
