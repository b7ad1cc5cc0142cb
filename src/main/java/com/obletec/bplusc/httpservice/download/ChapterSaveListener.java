/*
 * Handles the result of saving a chapter download record. It always marks the queue as starting;
 * then, unless the queue is throttled, it hands the returned DownloadItem to the queue's download
 * content and issues the download request for it.
 */
package com.obletec.bplusc.httpservice.download;

import com.obletec.network.api.ResultCallback;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.repository.model.DownloadItem;

final class ChapterSaveListener implements ResultCallback {
	final HttpDownloadQueue task;

	ChapterSaveListener(HttpDownloadQueue task) {
		this.task = task;
	}

    @Override
    public void onResult(DownloadItem obj) {
		// The state is set before the throttle check, so a throttled queue still reports
		// DOWNLOAD_STARTING even though no request is sent.
		task.setDownloadState(DownloadState.DOWNLOAD_STARTING);
    	if(!task.isThrottled()){
        	task.downloadContent.setmDownloadData(obj);
            task.handleDownloadRequest(task.downloadContent);
    	}
        new StringBuilder(
                "doSaveChapterDownload, status = ")
                .append(task.downloadData.statusIndex)
                .append(", downloadSize = ")
                .append(task.downloadData.fileStatus)
                .append(", chapterID = ")
                .append(task.downloadData.keyword);
	}
}
