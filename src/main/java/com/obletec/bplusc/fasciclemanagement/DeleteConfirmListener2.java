/*
 * Runs when the user confirms deleting the chapter picked by a long press. It removes the item at
 * fascicleView.selectedPosition from the adapter, deletes its file and download record, writes a
 * shelf record, cancels the task if it is still active, keeps the item in deletedChapters and
 * closes the activity once the list is empty. It then recounts chapterList to refresh the title
 * bar's play state and the allFinished and batchDownloadPending flags, with the same rule as
 * DownloadStateReceiver.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;

final class DeleteConfirmListener2 implements DeleteDialog.DeleteCallback {

	final FascicleView fascicleView;
	
	DeleteConfirmListener2(FascicleView view) {
		fascicleView = view;
	}

	@Override
	public final void onConfirm() {
		// Dropping the reference means the next long press builds a new DeleteDialog.
		fascicleView.operationDialog = null;
		int position = fascicleView.selectedPosition;
		DownloadItem downloadItem = fascicleView.adapter.getItemAt(position);
		fascicleView.adapter.removeItem(position);
		NetworkConfig.deleteFile(downloadItem.updateText);
		// The download task id is read from pageCount, widened to long and boxed for the
		// repository call.
		Long taskId = (long) downloadItem.pageCount;
		DownloadRepository.getInstance().deleteDownload(taskId);
		BookShelfManager2.getInstance().insertShelfRecord(Long.valueOf(3L),
				downloadItem.name);
		// Only a chapter that is starting or waiting has a running task to cancel; for other
		// states, removing the file and record is enough.
		if (downloadItem.statusIndex == DownloadState.DOWNLOAD_STARTING.ordinal()
				|| downloadItem.statusIndex == DownloadState.DOWNLOAD_WAIT.ordinal()) {
			DownloadContentController.getInstance();
			DownloadContentController.cancelDownload(downloadItem.name);
		}
		fascicleView.deletedChapters.add(downloadItem);
		// Checked after the removal, so deleting the last chapter closes the activity; the recount
		// below still runs.
		if (fascicleView.adapter.items.size() == 0) {
			((FascicleActivity) fascicleView.context).finish();
		}
		boolean status = false;
		int count = 0;
		int index = 0;
		for (DownloadItem item : fascicleView.chapterList) {
			if (item.statusIndex == DownloadState.DOWNLOAD_FINISH.ordinal()) {
				count++;
			}
			if (item.statusIndex == DownloadState.DOWNLOAD_STARTING.ordinal()
					|| item.statusIndex == DownloadState.DOWNLOAD_WAIT.ordinal()) {
				index++;
			}
		}

		// Example: 5 chapters, 3 finished and 2 waiting, give 5 == 2 + 3 but 5 != 3, so play state
		// and batchDownloadPending become false and the next toggle pauses; a single paused
		// chapter breaks the first equality, so both become true and the next toggle starts all.
		if (fascicleView.chapterList.size() == index + count) {
			if (fascicleView.chapterList.size() == count) {
				status = true;
				fascicleView.titleBar.setMenuPlayState(status);
				fascicleView.allFinished = true;
			} else {
				status = false;
				fascicleView.allFinished = false;
				fascicleView.titleBar.setMenuPlayState(status);
				fascicleView.batchDownloadPending = false;
			}
		} else {
			status = true;
			fascicleView.allFinished = false;
			fascicleView.titleBar.setMenuPlayState(status);
			fascicleView.batchDownloadPending = true;
		}
	}
}
