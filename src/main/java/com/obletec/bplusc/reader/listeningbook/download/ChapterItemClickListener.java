/*
 * Opens a downloaded chapter in ListeningBookActivity when its row is tapped. The tap is ignored
 * unless the adapter exists, the row item is present and its state is DOWNLOAD_FINISH. A finished
 * item whose file no longer exists shows a lost-file toast instead. Otherwise the item's fields
 * are copied into intent extras and the activity is started.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

@NBSInstrumented
final class ChapterItemClickListener implements AdapterView.OnItemClickListener {
	final ListeningChapterListLayout layout;

	ChapterItemClickListener(ListeningChapterListLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		if (layout.chapterSelectAdapter == null) {
			// Each early return calls onItemClickExit first, so every trace enter is paired with
			// an exit.
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		DownloadItem downloadItem = (DownloadItem) layout.chapterSelectAdapter
				.getItem(position);
		if (downloadItem == null) {
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		if (downloadItem.statusIndex != DownloadState.DOWNLOAD_FINISH.ordinal()) {
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		// updateText is used as the path of the downloaded file.
		File file = new File(downloadItem.updateText);
		if (!file.exists()) {
			ToastUtil
					.showToast(
							layout.context,
							layout.context
									.getResources()
									.getString(
											R.string.download_complete_file_lost_alert_msg));
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		Intent readingActivityIntent = new Intent(layout.context,
				ListeningBookActivity.class);
		readingActivityIntent.putExtra("CONTENT_ID_TAG",
				downloadItem.name);
		// Optional extras are added only when set: keyword and localId when not the empty string,
		// errorCode when not -1, title when not null, and priceCode when not empty.
		if (!"".equals(downloadItem.keyword)) {
			readingActivityIntent.putExtra("CHAPTER_ID_TAG",
					downloadItem.keyword);
		}
		if (downloadItem.errorCode != -1) {
			readingActivityIntent.putExtra("CHAPTER_NUM_TAG",
					downloadItem.errorCode);
		}
		if (!"".equals(downloadItem.localId)) {
			readingActivityIntent.putExtra("BOOKNAME_TAG",
					downloadItem.localId);
		}
		if (downloadItem.title != null) {
			readingActivityIntent.putExtra("BIG_LOGO_TAG",
					downloadItem.title);
		}
		if (!TextUtils.isEmpty(downloadItem.priceCode)) {
			readingActivityIntent.putExtra(
					"AUTHOR_NAME_TAG",
					downloadItem.priceCode);
		}
		// This flag is put on every launch made from this list.
		readingActivityIntent.putExtra(
				"TAG_FROM_BOOKSHELF_FROTRACK",
				true);
		layout.context.startActivity(readingActivityIntent);
		NBSEventTraceEngine.onItemClickExit();
	}
}
