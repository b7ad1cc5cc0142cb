/*
 * Item click listener for the chapter list that takes the ChapterItem at the clicked position from
 * the grid view's chapter adapter and opens it through the grid view.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.fasciclemanagement.ChapterItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 章节item点击监听
 */
@NBSInstrumented
final class ChapterListItemClickListener implements AdapterView.OnItemClickListener {
	final ChapterGridView gridView;

	ChapterListItemClickListener(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);

		// The item comes from the adapter, not from the chapter list, so it reflects the adapter's
		// current order and grouping.
		ChapterItem item = (ChapterItem) gridView.chapterAdapter.getItem(position);
		new StringBuilder("chaptersListGridView.OnItemClickListener, chapter = ").append(item.chapterName);
		
		// 打开章节
		gridView.openChapter(item);
		NBSEventTraceEngine.onItemClickExit();
	}
}
