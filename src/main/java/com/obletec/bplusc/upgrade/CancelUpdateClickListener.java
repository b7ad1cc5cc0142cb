/*
 * Handles the cancel button of a running upgrade download. It pauses all downloads and the package
 * task, clears the download state, removes leftover files and reports the cancellation with the
 * metadata DownloadProgressReceiver stored on the dialog. It then closes the popup and finishes
 * the UpgradeDialog activity with RESULT_FORCE.
 */
package com.obletec.bplusc.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.appcore.FileUtils;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.download2.DownloadPresenter;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CancelUpdateClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;
	final Context context;
	final ReaderDialog popup;

	CancelUpdateClickListener(UpgradeDialog dialog, Context context, ReaderDialog popup) {
		this.dialog = dialog;
		this.context = context;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		dialog.pauseDownloads();
		// The partial file is removed only while the package is not marked ready, so a verified
		// download is kept; an empty path skips the delete.
		if (!TextUtils.isEmpty(dialog.downloadFilePath) && !dialog.fileReady) {
			NetworkConfig.deleteFile(dialog.downloadFilePath);
		}
		// Pausing goes through two routes: a pause-all request through a DownloadPresenter, then a
		// targeted pause of the package task keyed by the stored update URL.
		new DownloadPresenter(dialog, DownloadAction.DOWNLOAD_ALL_PAUSE).prepareRequest((Bundle) null);
		dialog.pauseTask(DownloadAction.DOWNLOAD_MIGU_APK_PAUSE, AppPreferences.getUpdateUrl());
		dialog.clearDownloadState();
		dialog.setResult(UpgradeDialog.RESULT_FORCE);
		// The update config file under the external storage root is removed on every cancel, while
		// the package directory below is removed only when fileReady is false.
		FileUtils.deleteRecursively(StorageManager.getExternalStoragePath() + "/Reader/Books/_update.cfg");
		if (!dialog.fileReady) {
			FileUtils.deleteRecursively(StorageManager.getMiguApkDir());
		}
		PerformanceTracker.trackEventWithLabel(context, "successRate_update", "task_delete");
		// The last four arguments are the end time, last-modified, status and created-time texts
		// that DownloadProgressReceiver copied from the latest broadcast; they stay at their prior
		// values if no progress broadcast has arrived.
		dialog.reportUpgradeResult("0", "1", "1", null, AppConfig.version, dialog.endTimeText, dialog.lastModifiedText, dialog.statusText, dialog.createdTimeText);
		popup.dismiss();
		// In forced mode the main activity is told the upgrade flow has ended before this activity
		// finishes.
		if (dialog.isForce) {
			LocalMainActivity.getInstance().onUpgradeFinished();
		}
		CMActivity.isUpgradeDialogShown = false;
		dialog.finish();
		NBSEventTraceEngine.onClickEventExit();
	}

}
