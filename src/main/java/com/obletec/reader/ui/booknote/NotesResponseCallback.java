/*
 * Receives each page of notes for a BookNoteLoader and drives its paging, writing the loader's
 * package-private state directly.
 */
package com.obletec.reader.ui.booknote;

import android.os.Bundle;

import com.obletec.common.booknote.BookNote;
import com.obletec.reader.presenter.model.GetUserNotesRsp;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;
import java.util.List;

final class NotesResponseCallback extends RequestCallback {
	final BookNoteLoader loader;
	
	NotesResponseCallback(BookNoteLoader loader){
		this.loader = loader;
	}
	
	@Override
	public final void onSuccess(int methodId, String resultCode,
			Object response, Bundle bundleData) {

		// After release, responses are ignored.
		if (loader.finished) {
			return;
		}
		
		try {
			if(null!=resultCode && resultCode.equals("0")){// 获取成功
				if (loader.notes == null) {
					loader.notes = new ArrayList<BookNote>();
				}
				List<BookNote> bnotes = loader.parseNotes((GetUserNotesRsp)response);
				loader.notes.addAll(bnotes);
				loader.loadedCount = loader.notes.size();
				if (loader.loadedCount < loader.totalCount) {
					// Asks for everything still missing in one request; with a total of 350 and
					// 200 loaded, that is start 201, count 150.
					loader.requestNotes(loader.loadedCount + 1, loader.totalCount - loader.loadedCount);
				}
				else {
					//拿到全部数据
					if (loader.listener != null) {
						loader.listener.onLoadSuccess(loader.notes);
					}					
				}
			}
			else{// 获取失败
				// Any result code other than "0" empties the collected notes and reports failure.
				if (loader.notes != null) {
					loader.notes.clear();
				}
				if (loader.listener != null) {
					loader.listener.onLoadFailed();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
