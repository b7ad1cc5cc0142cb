/*
 * Runs when a download result arrives. For code 0 with a content id, it removes that book's
 * download record and system bookmark, then broadcasts a preset-book deletion intent carrying the
 * id.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.utils.AppConfig;

import android.content.Intent;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.utils.database.repository.SystemBookmarkRepository;
import com.obletec.utils.text.StringUtils2;

final class BookDeleteCallback implements DownloadContentCallback {
    final DownloadContentController controller; 

	BookDeleteCallback(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void onDownloadResult(String resultCode, String contentId) {
		// Any other code, or a null content id, leaves storage untouched and sends no broadcast.
		if ((StringUtils2.parseInt(resultCode) == 0) && (contentId != null)) {
			BookShelfManager2.getInstance().deleteDownloadRecord(contentId);
			SystemBookmarkRepository.getInstance().deleteByKey(contentId);
			Intent intent = new Intent("action_preset_book_delcom.ophone.reader.ui");
			intent.putExtra("CONTENT_ID_TAG", contentId);
			AppConfig.getContext().sendBroadcast(intent);
		}
	}
}
