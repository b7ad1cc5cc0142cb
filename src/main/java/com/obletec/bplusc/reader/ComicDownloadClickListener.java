/*
 * Click listener for the comic download button. It opens the ComicDownloadManager activity with
 * the grid view's content id, content type, book name, charge mode and big logo as extras. It then
 * records a download start with the source label "reader_catalog".
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.fasciclemanagement.ComicDownloadManager;
import com.obletec.bplusc.fasciclemanagement.DownloadStatTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Comic章节下载按钮点击监听
 */
@NBSInstrumented
final class ComicDownloadClickListener implements View.OnClickListener {
	final ChapterGridView gridView;

	ComicDownloadClickListener(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Intent intent =new Intent(gridView.context,ComicDownloadManager.class);
		intent.putExtra("CONTENT_ID_TAG", gridView.contentId);
		intent.putExtra("CONTENT_TYPE_TAG", gridView.contentType);
		intent.putExtra("BOOK_NAME_TAG", gridView.bookName);
		intent.putExtra("CHARGE_MODE_TAG", gridView.chargeMode);
		intent.putExtra("BIG_LOGO_TAG", gridView.bigLogo);
		// The activity starts before the statistic is recorded.
		gridView.context.startActivity(intent);

		//统计
		DownloadStatTracker.trackDownloadStart(gridView.context, "reader_catalog");
		NBSEventTraceEngine.onClickEventExit();
	}
}
