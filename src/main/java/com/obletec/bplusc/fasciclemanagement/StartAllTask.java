/*
 * Worker-thread job behind start-all. It resets failCount and passes every adapter item to the
 * download controller while batchStarting blocks a pause-all. Then it sets pendingBatch, so
 * DownloadResultHandler reports failures.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.List;

/**
 * 批量下载所有章节
 */
final class StartAllTask implements Runnable {
	
	final FascicleView fascicleView;

	StartAllTask(FascicleView view) {
		fascicleView = view;
	}

	@Override
	public final void run() {
		final List<DownloadItem> items = fascicleView.adapter.items;
		fascicleView.failCount = 0;
		FascicleView.batchStarting = true;

		DownloadContentController.getInstance();
		DownloadContentController.startAllDownloads(items);
		
		FascicleView.batchStarting = false;
		fascicleView.pendingBatch = true;
	}
}
