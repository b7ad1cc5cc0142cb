/*
 * Click listener for the retry button on the load failure layout: it hides the failure layout and
 * retries whichever list is shown, chapters in mode 0 and bookmarks in any other mode.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 请求章节失败提示界面点击重试监听
 */
@NBSInstrumented
final class ChapterRetryClickListener implements View.OnClickListener {
	final ChapterGridView gridView;

	ChapterRetryClickListener(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// 重新加载
		gridView.loadFailedLayout.setVisibility(View.GONE);
		if (gridView.listMode == 0) {
			gridView.loadChapterList();
		} else {
			ChapterGridView.retryLoadBookmarks(gridView);
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
