/*
 * Applies download-status broadcasts to FascicleView. A whole-book pause, resume or start flips
 * every adapter item at once and closes the progress dialog. Any other broadcast merges the item
 * list and single item from the extras into the adapter one by one. Afterwards the receiver
 * recounts chapterList to set the title bar's play state and the allFinished and
 * batchDownloadPending flags, which decide what the next toggleBatchDownload does.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.ArrayList;

/**
 * 下载状态广播更新接收器
 */

final class DownloadStateReceiver extends BroadcastReceiver {
	
	final FascicleView fascicleView;

	DownloadStateReceiver(FascicleView view) {
		fascicleView = view;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// downloadData can be absent; it is still appended below, and a null entry ends the loop
		// when reached.
		DownloadItem download = (DownloadItem) bundle.getSerializable("downloadData");
		@SuppressWarnings("unchecked")
		ArrayList<DownloadItem> datalist = (ArrayList<DownloadItem>) bundle.getSerializable("downloadDataList");
		boolean isPauseWholeBook = bundle.getBoolean("pauseWholeBook");
		boolean isResumeWholeBook = bundle.getBoolean("resumeWholeBook");
		boolean isStartWholeBook = bundle.getBoolean("startWholeBook");
		if (isPauseWholeBook || isResumeWholeBook || isStartWholeBook) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("FascivleView - onReceive, isPauseWholeBook = ").append(isPauseWholeBook).append(
					", isResumeWholeBook = ").append(isResumeWholeBook).append(", isStartWholeBook = ").append(
					isStartWholeBook);
		}
		// If several whole-book flags are set, pause wins; resume and start share one branch.
		if (isPauseWholeBook) {
			fascicleView.adapter.pauseAll();
			fascicleView.adapter.notifyDataSetChanged();
			if (fascicleView.progressDialog != null) {
				fascicleView.progressDialog.dismiss();
				// Nulling the reference lets showProgressDialog create a new dialog for the next
				// batch action.
				fascicleView.progressDialog = null;
			}
		} else if (isResumeWholeBook || isStartWholeBook) {
			fascicleView.adapter.resumeAll();
			fascicleView.adapter.notifyDataSetChanged();
			if (fascicleView.progressDialog != null) {
				fascicleView.progressDialog.dismiss();
				fascicleView.progressDialog = null;
			}
		} else {
			if (datalist == null) {
				// A missing list becomes an empty one, so the single downloadData item is still
				// processed; the single item is always handled last.
				datalist = new ArrayList<DownloadItem>();
			} else {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("onReceive, datalist size = ").append(datalist.size());
			}
			datalist.add(download);
			for (DownloadItem downloadItem : datalist) {
				if (downloadItem == null) {
					// A null entry, or one named for another book, returns from onReceive at once,
					// so later entries and the recount below are skipped.
					return;
				}
				if ((downloadItem.name != null) && !downloadItem.name.equals(fascicleView.book.name)) {
					return;
				}
				if (downloadItem.statusIndex == DownloadState.DOWNLOAD_PAUSE.ordinal()
						|| downloadItem.statusIndex == DownloadState.DOWNLOAD_FAIL.ordinal()) {
					// Failed chapters count as paused here; checkPausedState in FascicleView
					// counts only the paused state.
					fascicleView.hasPaused = true;
				}
				fascicleView.adapter.updateItem(downloadItem);
			}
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
		// Example: 4 chapters all finished set allFinished; 2 finished and 2 starting or waiting
		// set play state and batchDownloadPending false, so the next toggle pauses; any paused or
		// failed chapter sets both true, so the next toggle starts all.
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
