/*
 * Next step of a chapter sync: success requests chapters, failure clears the loader's list and
 * posts a what 2, arg1 4 message.
 */
package com.obletec.reader.ui.chapterlist;

import android.os.Message;

import com.obletec.reader.callback.ResultCallback;

final class ChapterSyncCallback implements ResultCallback {
	final ChapterListLoader owner;
	final boolean loadMore;

	ChapterSyncCallback(ChapterListLoader owner, boolean loadMore) {
		this.owner = owner;
		this.loadMore = loadMore;
	}

	@Override
	public final void onResult(boolean ret) {
		if (ret) {
			if (owner.chapterList == null) {
				// With no list, asks from -1 for up to 1000; otherwise the rest, e.g. totalCount
				// 250, loadedOffset 200 requests 50 from 201.
				owner.requestChapterList(-1, 1000, this.loadMore);
			} else {
				owner.requestChapterList(owner.loadedOffset + 1, owner.totalCount - owner.loadedOffset, this.loadMore);
			}
		} else {
			owner.sendSyncFailMessage();
			
			owner.loaded = false;
			owner.chapterList = null;
			
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 4;
			msg.obj = null;
			owner.handler.sendMessage(msg);	
		}
	}
}
