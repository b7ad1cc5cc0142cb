/*
 * Broadcast receiver that feeds chapter keys to the chapter list's selectChapter when download
 * data arrives, for content types 2, 5 and 6 only. A whole-book start uses the chapter titles held
 * in chapterSelection. Any other broadcast uses the keyword of each item in downloadDataList and
 * of the single downloadData item, then refreshes the select-all text.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

final class DownloadDataReceiver extends BroadcastReceiver {
	final BookChapterList chapterList;
	DownloadDataReceiver(final BookChapterList chapterlist) {
		chapterList = chapterlist;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// Any other content type leaves the list untouched.
		if (("2".equals(chapterList.contentType)) || ("6".equals(chapterList.contentType)) || ("5".equals(chapterList.contentType))) {
			Bundle bundle = intent.getExtras();
			bundle.getBoolean("pauseWholeBook");
			bundle.getBoolean("resumeWholeBook");
			// For a whole-book start, selectChapter is called on each selected chapter id.
			// updateDownloadView is not called on this path.
			if (bundle.getBoolean("startWholeBook")) {
				if (chapterList.chapterSelection != null) {
					Vector selectedChapters = chapterList.chapterSelection.getBooks();
					if (selectedChapters != null) {
						Iterator iterator = selectedChapters.iterator();
						while (iterator.hasNext()) {
							ChapterDownloadParams chapterDownloadParam = (ChapterDownloadParams) iterator.next();
							chapterList.selectChapter(chapterDownloadParam.chapterTitle);
						}
					}
				}
			} else {
				// Both extras are read, so one broadcast can carry a batch, a single item, or
				// both, and either one may be absent.
				List<DownloadItem> list = (ArrayList<DownloadItem>) bundle.getSerializable("downloadDataList");
				if (list != null) {
					Iterator iterator = list.iterator();
					while (iterator.hasNext()) {
						chapterList.selectChapter(((DownloadItem) iterator.next()).keyword);
					}
				}
				DownloadItem downloadItem = (DownloadItem) bundle.getSerializable("downloadData");
				// A single item without a keyword is skipped.
				if ((downloadItem != null) && (downloadItem.keyword != null)) {
					chapterList.selectChapter(downloadItem.keyword);
				}
				chapterList.updateSelectAllText();
				return;
			}
		}
	}
}
