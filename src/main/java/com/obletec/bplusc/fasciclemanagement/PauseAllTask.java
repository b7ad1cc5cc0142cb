/*
 * Worker-thread job behind pause-all. It pauses the first chapter found downloading, then asks the
 * controller to pause the whole book, identified by the first item. batchPausing is true while it
 * runs, which stops toggleBatchDownload from launching a start-all. Any Exception is caught, so
 * the flag is cleared afterwards.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.List;

/**
 * 批量暂停所有章节
 */
final class PauseAllTask implements Runnable {

	final FascicleView fascicleView;
	
	PauseAllTask(FascicleView view) {
		fascicleView = view;
	}

	@Override
	public final void run() {
		final List<DownloadItem> items = fascicleView.adapter.items;
		FascicleView.batchPausing = true;
		try {
			// An empty list skips both calls, because the book is identified by items.get(0).
			if (items.size() > 0) {
				// 先暂停下载中章节
				for (DownloadItem item : items) {
					if (item.statusIndex == DownloadState.DOWNLOAD_STARTING.ordinal()) {
						DownloadContentController.getInstance();
						DownloadContentController.pauseDownload(item);
						final StringBuffer stringBuffer = new StringBuffer();
						stringBuffer.append("View pauseDownload, chapter = ");
						stringBuffer.append(item.sortKey);
						// Only the first downloading chapter is paused on its own; the book-level
						// call follows.
						break;
					}
				}

				// 暂停当前书下已开始所有章节下载
				DownloadContentController.getInstance();
				DownloadContentController.pauseBookDownload(items.get(0));
				final StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("View pauseDownload, book = ");
				stringBuffer.append(items.get(0).localId).append(" - ");
				stringBuffer.append(items.get(0).sortKey);
			}
		} catch (Exception e) {
			final StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("allPause, ").append(e.getMessage());
		}

		FascicleView.batchPausing = false;
	}
}
