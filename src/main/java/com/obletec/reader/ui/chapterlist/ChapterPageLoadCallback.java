package com.obletec.reader.ui.chapterlist;

import android.os.Message;

import com.obletec.reader.callback.ResultCallback;

final class ChapterPageLoadCallback implements ResultCallback {
	final ChapterListLoader owner;

	ChapterPageLoadCallback(ChapterListLoader owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(boolean ret) {
		if (ret) {
			if(owner.pendingList == null) {
				owner.setLoading(owner.updateForCheck);
			} else {
				// pendingList.getCode() is used as the total. For example, total 2500,
				// pendingCount 0 and loadedOffset 1000 give 1500, so the request is from 1001 for
				// 1000.
				int chapterNum = owner.pendingList.getCode() - (owner.pendingCount + owner.loadedOffset);
				
				// request at most 1000 chapters after the ones already loaded
				owner.requestChapterPage(owner.pendingCount + owner.loadedOffset + 1, chapterNum >= 1000 ? 1000 : chapterNum);
			}
		} else {
			// On failure, the pages fetched in this round are dropped before the what 2, arg1 5
			// message is posted.
			owner.loadingMore = false;
			owner.loadDone = false;
			owner.pendingList = null;
			
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 5;
			msg.obj = null;
			owner.handler.sendMessage(msg);
		}
	}
}
