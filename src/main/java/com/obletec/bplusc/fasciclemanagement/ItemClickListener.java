/*
 * Opens the reader for a tapped chapter. Chapters not finished are ignored, and a finished chapter
 * whose file at updateText is missing gets the file-lost dialog. Otherwise groupId picks the
 * target: "2" and "6" open a comic reader, the WebP one when extraInfo is "4.0", and "5" opens the
 * listening-book activity; any other value opens nothing. Chapter and book details go into the
 * intent extras.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

@NBSInstrumented
final class ItemClickListener implements AdapterView.OnItemClickListener {
	
	final FascicleView fascicleView;

	ItemClickListener(FascicleView view) {
		fascicleView = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each return path below calls onItemClickExit to close the trace opened here.
		NBSEventTraceEngine.onItemClickEnter(view, position, this);

		Intent intent = null;
		// The position indexes the adapter's items.
		DownloadItem item = fascicleView.adapter.getItemAt(position);
		
		// 章节未下载完成
		if (item.statusIndex != DownloadState.DOWNLOAD_FINISH.ordinal()) {
			NBSEventTraceEngine.onItemClickExit();
			return;
		} else {
			// 判断章节下载文件是否存在
			File file = new File(item.updateText);
			// updateText is used as the path of the downloaded chapter file.
			if (!file.exists()) {
				fascicleView.showFileLostDialog(item);
				NBSEventTraceEngine.onItemClickExit();
				return;
			}
		}
		// Groups "2" and "6" choose readers the same way and differ only in the analytics label.
		if ("2".equals(item.groupId)) {
			if ("4.0".equals(item.extraInfo)) {
				intent = new Intent(fascicleView.context, ComicReaderWebp.class);
			} else {
				intent = new Intent(fascicleView.context, ComicReader.class);
			}
			PerformanceTracker.trackEventWithLabel(fascicleView.context, "bookshelf_clickBooks_enterReaderPage",
					"bookshelf_clickBooks_enterReaderPage_comicReader");
		} else if ("6".equals(item.groupId)) {
			if ("4.0".equals(item.extraInfo)) {
				intent = new Intent(fascicleView.context, ComicReaderWebp.class);
			} else {
				intent = new Intent(fascicleView.context, ComicReader.class);
			}
			PerformanceTracker.trackEventWithLabel(fascicleView.context, "bookshelf_clickBooks_enterReaderPage",
					"bookshelf_clickBooks_enterReaderPage_imageReader");
		} else if ("5".equals(item.groupId)) {
			intent = new Intent(fascicleView.context, ListeningBookActivity.class);
			intent.putExtra("fromBookShelf", true);
			intent.putExtra("isFromFascicle", true);
			PerformanceTracker.trackEventWithLabel(fascicleView.context, "bookshelf_clickBooks_enterReaderPage",
					"bookshelf_clickBooks_enterReaderPage_listenReader");
		}
		if (intent != null) {
			intent.putExtra("CONTENT_ID_TAG", item.name);
			// Only empty strings are skipped; a null keyword or localId passes this check and is
			// added as a null extra.
			if (!"".equals(item.keyword)) {
				intent.putExtra("CHAPTER_ID_TAG", item.keyword);
			}
			// An errorCode of -1 leaves CHAPTER_NUM_TAG out; any other value, including 0, is
			// sent.
			if (item.errorCode != -1) {
				intent.putExtra("CHAPTER_NUM_TAG", item.errorCode);
			}
			if (!"".equals(item.localId)) {
				intent.putExtra("BOOKNAME_TAG", item.localId);
			}
			if (item.title != null) {
				intent.putExtra("BIG_LOGO_TAG", item.title);
			}
			// The author extra comes from the whole book's priceCode, not the chapter's.
			if (!StringUtils2.isEmpty(fascicleView.book.priceCode)) {
				intent.putExtra("AUTHOR_NAME_TAG", fascicleView.book.priceCode);
			}
			intent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
		}

		// Only groups "2", "5" and "6" reach this point with an intent; other groups end without
		// opening anything.
		if (intent != null) {
			fascicleView.context.startActivity(intent);
		}
		NBSEventTraceEngine.onItemClickExit();
	}
}
