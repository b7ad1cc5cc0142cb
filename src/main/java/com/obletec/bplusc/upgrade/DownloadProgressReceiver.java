/*
 * Broadcast receiver that drives the upgrade progress UI from the download service. It filters
 * broadcasts by action and by the dialog's request tag, reads the DownloadItem record, stores its
 * metadata on the dialog for later reports, and updates the size text, percentage and progress
 * bar. A final switch on the record's status index handles completion (hash check, then install)
 * and the failure codes, each removing dialog 1, showing dialog 4 and reporting the outcome.
 */
package com.obletec.bplusc.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.appcore.FileUtils;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.web.R;

import java.io.File;

final class DownloadProgressReceiver extends BroadcastReceiver {
	final UpgradeDialog dialog;

	DownloadProgressReceiver(UpgradeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Two broadcast actions are accepted, one for the client update and one for the package
		// download; anything else is ignored.
		if (!intent.getAction().equals("CLIENT_UPDATE_BROADCASTcom.ophone.reader.ui") && !intent.getAction().equals("MIGU_APK_DOWNLOAD_BROADCASTcom.ophone.reader.ui"))
			return;

		if (dialog.canceled) {
			return;
		}

		// if dialog is showing
		if (dialog.downloadSizeView == null) {
			return;
		}

		Bundle extras = intent.getExtras();

		long requestTAG = extras
				.getLong("action_apk_download_tagcom.ophone.reader.ui");
		// Broadcasts from other download requests carry a different tag and are dropped, so only
		// the download started by this dialog moves its UI.
		if (requestTAG != dialog.requestTag) {
			return;
		}

		// the download service's update broadcast carries its record under "downloadData"
		final DownloadItem _data = (DownloadItem) extras.getSerializable(intent.getAction().startsWith("CLIENT_UPDATE")
				? "downloadData" : "migu_apk_download_data");

		// The extras key depends on the action: the client update action uses "downloadData", the
		// package action uses "migu_apk_download_data".
		if (null == _data) {
			return;
		}

		// Status index 1 is handled before any progress is parsed: the partial file is deleted,
		// the failure is tracked as connect_fail and error dialog 4 replaces dialog 1.
		if (_data.statusIndex == 1) {
			NetworkConfig.deleteFile(dialog.downloadFilePath);
			PerformanceTracker.trackEventWithLabel(context, "successRate_update", "connect_fail");
			dialog.removeDialog(1);
			dialog.showDialog(4);


			//空间不足弹出toast提示用户。
			if (_data.notEnoughSpace) {
				// When the failure is due to lack of space, only the toast is shown, on the UI
				// thread, and no result report is sent for this broadcast.
				dialog.runOnUiThread(new NotEnoughSpaceToast(this));
				return;
			}

			dialog.reportUpgradeResult("1", "1", null, "99", AppConfig.version,
					Long.toString(_data.endTime), Long.toString(_data.lastModified), Integer.toString(_data.fileStatus), _data.createdTime);
			return;
		}

		// These fields are read later by CancelUpdateClickListener when it reports a cancellation,
		// so they are refreshed on every accepted broadcast.
		dialog.downloadFilePath = _data.updateText;

		dialog.endTimeText = Long.toString(_data.endTime);
		dialog.lastModifiedText = Long.toString(_data.lastModified);
		dialog.statusText = Integer.toString(_data.fileStatus);
		dialog.createdTimeText = _data.createdTime;

		long recvSize = 0;
		long totalSize = 0;

		try {
			if (_data.path != null && !"".equals(_data.path)) {
				// The received byte count is parsed from _data.path; a non-numeric value throws
				// and the catch below skips the rest of the UI update.
				recvSize = Long.parseLong(_data.path);
			}
			totalSize = _data.fileStatus;

			double max = 0;
			double progress = 0;

			String DESC_TOTAL = "M/";
			String DESC_PROGRESS = "M";
			String DESC_LAST = "   ";

			String size = null;
			String progressText = null;

			// Byte counts become megabytes by dividing by 1048576; for example a totalSize of
			// 5242880 gives 5.0 before UpgradeDialog.roundMb is applied.
			max = Double.valueOf(String.valueOf(totalSize)) / (1024 * 1024);
			progress = Double.valueOf(String.valueOf(recvSize)) / (1024 * 1024);

			max = UpgradeDialog.roundMb(max);
			progress = UpgradeDialog.roundMb(progress);

			// If either count is zero the percentage is 0, which also keeps the division below
			// from dividing by zero.
			if (totalSize != 0 && recvSize != 0) {
				long temp = totalSize * 100 / recvSize;
				dialog.progressPercent = (int) temp;
			} else {
				dialog.progressPercent = 0;
			}

			if (dialog.progressPercent <= 100) {
				// With no progress bar the download is abandoned: the file is deleted, state
				// cleared and the result handled as RESULT_FORCE, though the text views below are
				// still updated.
				if (dialog.progressBar == null) {
					NetworkConfig.deleteFile(dialog.downloadFilePath);
					dialog.removeDialog(1);
					dialog.clearDownloadState();
					dialog.handleResult(UpgradeDialog.RESULT_FORCE);
				} else {
					dialog.progressBar.setProgress(dialog.progressPercent);
				}
			}

			// A value above 100 is treated as a failure: the file is deleted and dialog 4 replaces
			// dialog 1.
			if (dialog.progressPercent > 100) {
				NetworkConfig.deleteFile(dialog.downloadFilePath);
				dialog.removeDialog(1);
				dialog.showDialog(4);
			}

			// Total comes before progress; for example max 5.0 and progress 2.5 give the text
			// "5.0M/2.5M" followed by three spaces.
			size = max + DESC_TOTAL + progress + DESC_PROGRESS + DESC_LAST;

			dialog.downloadSizeView.setText(size);
			progressText = dialog.progressPercent + "%";

			dialog.downloadPercentView.setText(progressText);

			switch (_data.statusIndex) {
				case 1:
					NetworkConfig.deleteFile(dialog.downloadFilePath);
					break;
				// Status 3 handles the finished file; it is installed only when the path is
				// non-null, a client hash is stored, the MD5 check passes and the file exists.
				case 3:
					String filePath = _data.updateText;
					if (filePath != null) {
						String hash = AppPreferences.getClientHash();
						boolean fileHash = FileUtils.verifyFileMd5(filePath);
						if (!TextUtils.isEmpty(hash)) {
							File file = new File(filePath);
							if (fileHash && file.exists()) {
								dialog.fileReady = true;
								dialog.installFile(filePath);
								dialog.clearDownloadState();
							} else {
								dialog.fileReady = false;
								NetworkConfig.deleteFile(filePath);
								// onCreateDialog is called directly rather than through
								// showDialog, so the dialog built here is shown without being
								// registered as a managed dialog.
								if (dialog.onCreateDialog(4) != null) {
									dialog.onCreateDialog(4).show();
								}
							}
						} else {
							// With no stored client hash the file cannot be checked, so it is
							// deleted, a failure toast is shown and the activity finishes.
							dialog.fileReady = false;
							NetworkConfig.deleteFile(filePath);
							ToastUtil.showToast(dialog, dialog.getString(R.string.update_failed));
							dialog.removeDialog(1);
							CMActivity.isUpgradeDialogShown = false;
							dialog.finish();
						}
					} else {
						// A null path cannot be installed; the event is logged under a service
						// return code, and no success is reported because fileReady stays false.
						dialog.fileReady = false;
						String eventCode = ReturnCodes.code03
								+ (ReturnCodes.rangeStart3 + 7016);
						String eventDescription = "UpgradeDialog.DownloadConfig.STATUS_COMPLETED entered : downloadFilePath"
								+ filePath;
						CMTrackLog.getInstance().logEvent(
								new TrackEvent("Service", eventCode),
								null, eventDescription);
					}
					// Success is tracked and reported only after the checks above set fileReady,
					// using the record's label as the speed metric.
					if (dialog.fileReady) {
						PerformanceTracker.trackEventWithLabel(context, "downloadSpeed_update", _data.label);
						PerformanceTracker.trackEventWithLabel(context, "successRate_update", "true");
						dialog.reportUpgradeResult("0", "1", "0", null, AppConfig.version,
								Long.toString(_data.endTime), Long.toString(_data.lastModified), Integer.toString(_data.fileStatus), _data.createdTime);
					}

					// In forced mode the main activity is notified whether or not installation
					// succeeded.
					if (dialog.isForce) {
						LocalMainActivity.getInstance().onUpgradeFinished();
					}
					break;
				// Status 4 repeats the connection-failure handling of the early status 1 branch,
				// without the not-enough-space check.
				case 4:
					NetworkConfig.deleteFile(dialog.downloadFilePath);
					PerformanceTracker.trackEventWithLabel(context, "successRate_update", "connect_fail");
					dialog.removeDialog(1);
					dialog.showDialog(4);
					dialog.reportUpgradeResult("1", "1", null, "99", AppConfig.version,
							Long.toString(_data.endTime), Long.toString(_data.lastModified), Integer.toString(_data.fileStatus), _data.createdTime);
					break;

				// Status 6 is a lack of space: the download state is cleared, the case is tracked
				// as no_space and reported with the third argument "2".
				case 6:
					NetworkConfig.deleteFile(dialog.downloadFilePath);
					ToastUtil.showToast(dialog,
							dialog.getString(R.string.no_free_space_alert));
					dialog.removeDialog(1);
					dialog.showDialog(4);
					dialog.clearDownloadState();
					PerformanceTracker.trackEventWithLabel(context, "successRate_update", "no_space");
					dialog.reportUpgradeResult("0", "1", "2", null, AppConfig.version,
							Long.toString(_data.endTime), Long.toString(_data.lastModified), Integer.toString(_data.fileStatus), _data.createdTime);
					break;
				// Status 7 shows the same space toast and clears state like 6, but sends no
				// tracking event and reports failure code "3".
				case 7:
					NetworkConfig.deleteFile(dialog.downloadFilePath);
					ToastUtil.showToast(dialog, dialog.getString(R.string.no_free_space_alert));
					dialog.removeDialog(1);
					dialog.showDialog(4);
					dialog.clearDownloadState();
					dialog.reportUpgradeResult("1", "1", null, "3", AppConfig.version,
							Long.toString(_data.endTime), Long.toString(_data.lastModified), Integer.toString(_data.fileStatus), _data.createdTime);
					break;
				// Status 8 keeps the download state and reports failure code "2".
				case 8:
					NetworkConfig.deleteFile(dialog.downloadFilePath);
					dialog.removeDialog(1);
					dialog.showDialog(4);
					dialog.reportUpgradeResult("1", "1", null, "2", AppConfig.version,
							Long.toString(_data.endTime), Long.toString(_data.lastModified), Integer.toString(_data.fileStatus), _data.createdTime);

					break;
				default:
					break;
			}

		} catch (Exception e) {
			// Any exception in parsing or UI updates is only printed, which leaves the views as
			// they were before this broadcast.
			e.printStackTrace();
		}

	}

}
