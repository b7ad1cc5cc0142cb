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
		// Ignored once bookView is null. Exceptions from handling are printed, not rethrown.
		if (owner.bookView != null) {
			try {
				
				owner.handleBookChapter(jsonData, code, extraData);
			} catch (Exception e) {
				e.printStackTrace();
			}  
		}
	}
}
