/*
 * Click listener for the bookmark list. It reads the clicked row's map from the grid view's
 * bookmarkData and packs its content id, chapter id and location-derived chapter number into an
 * Intent. It then hands the Intent to the hosting context through IntentCallback. Clicks handled
 * by this listener are wrapped in the event trace engine's enter and exit calls.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.common.reader.IntentCallback;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Map;

/**
 * 书签和缓存列表点击监听
 */
@NBSInstrumented
final class BookmarkItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final ChapterGridView gridView;

	BookmarkItemClickListener(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);

		// Rows past the end of bookmarkData are ignored, but the trace exit call below still runs.
		if (position < gridView.bookmarkData.size()) {
			Map<String, Object> map = gridView.bookmarkData.get(position);
			String contentId = (String) map.get("contentId");
			String chapterId = (String) map.get("chapterID");

			// The location string becomes the chapter number through ChapterGridView.parseNumber.
			int chapterNum = ChapterGridView.parseNumber((String) map
					.get("location"));

			Intent intent = new Intent();
			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("CHAPTER_ID_TAG", chapterId);
			// The block id is always "-1", so the Intent names a chapter and no block within it.
			intent.putExtra("BLOCK_ID_TAG", "-1");
			intent.putExtra("CHAPTER_NUM_TAG", chapterNum);

			// Tells the receiver this Intent came from the bookmark list.
			intent.putExtra("isFromBookMarkList", true);
			Context context = gridView.context;
			((IntentCallback)gridView.context).onIntent(intent);
		}
		NBSEventTraceEngine.onItemClickExit();
	}
}
