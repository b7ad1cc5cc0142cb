/*
 * Handles broadcasts for a DownloadContentService. The offline-download broadcast checks the
 * stored books other than type 3, the active network and two preferences, and from them exits the
 * app, pauses everything, shows the offline alert activity or resumes every paused or failed item.
 * Resumed items start through the controller, a fascicle presenter or the service's own
 * startDownload. The isEnabled flag set here later tells DownloadCallbackHandler which callbacks
 * notify at once and which wait in pendingDataList. The three acknowledgement actions only read
 * their extras.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.OfflineDownloadAlert;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.download2.DownloadPresenter;
import com.obletec.utils.common.NotificationUtils;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.preferences.AppPreferences;

import java.util.List;

final class DownloadReceiver extends BroadcastReceiver {
    final DownloadContentService service;

    DownloadReceiver(DownloadContentService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Starts empty and is replaced by each paused or failed item the loop handles, so after
        // the loop it holds the last such item, which the summary notification is cloned from.
        DownloadItem item = new DownloadItem();
        if ("OFFLINE_DOWNLOAD_BROADCASTcom.ophone.reader.ui".equals(action)) {
            // A new offline run starts with the service's stop flags cleared.
            this.service.pauseCleared = false;
            this.service.resumeCleared = false;
            this.service.pendingStop = false;
            // Only stored books other than type 3 count. With none, or with OFFLINE_DOWNLOAD_FLAG
            // set false (it defaults to true), the app exits without downloading.
            String selection = DownloadDao.Properties.type.columnName + " <> '3'";
            if (this.service.database.getBooks(selection, null, null).size() <= 0 || !intent.getBooleanExtra("OFFLINE_DOWNLOAD_FLAG", true)) {
                AppConfig.exitApp();
                return;
            }
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            // With no active network, or one whose type is not 1, pauseAll runs and the app
            // stays open.
            if (networkInfo == null || networkInfo.getType() != 1) {
                this.service.pauseAll();
                return;
            }
            AppPreferences.init(context);
            // With the offline-download setting off, everything is paused and the app exits. With
            // it on and the reminder preference on, queued items resume; otherwise the offline
            // alert activity is shown.
            if (!AppPreferences.isOfflineDownloadSetting()) {
                this.service.pauseAll();
                AppConfig.exitApp();
            } else if (AppPreferences.isOfflineDownloadRemind()) {
                // Marks the run as offline, so DownloadCallbackHandler stops it when an isDirty
                // item completes a callback.
                DownloadContentService.offlineDownloading = true;
                String whereByType = DownloadDao.Properties.type.columnName + "<> " + 3;
                List<DownloadItem> queryBookList = this.service.database.queryBookList(whereByType, null, null);
                // realSize counts paused or failed items that are not skipped below, so the last one
                // can be recognized. With
                // 23 such items and none skipped, items 10, 20 and 23 notify the UI.
                int size = queryBookList.size();
                int realSize = 0;
                for (int k = 0; k < size; k++) {
                    DownloadItem item1 = queryBookList.get(k);
                    // Locked items with neither updateText nor sourceUrl are skipped in both
                    // loops, so both loops count the same items.
                    if (item1.updateText == null && item1.sourceUrl == null && item1.isLocked) {
                        continue;
                    }
                    if (item1.statusIndex == DownloadState.DOWNLOAD_PAUSE.ordinal() || item1.statusIndex == DownloadState.DOWNLOAD_FAIL.ordinal()) {
                        realSize++;
                    }
                }
                int j = 0;
                for (int i = 0; i < size; i++) {
                    DownloadItem item2 = queryBookList.get(i);
                    if (item2.updateText == null && item2.sourceUrl == null && item2.isLocked) {
                        continue;
                    }
                    // Items that are neither paused nor failed are left alone. Setting item2 back
                    // to item keeps item pointing at the last resumed one.
                    if (item2.statusIndex != DownloadState.DOWNLOAD_PAUSE.ordinal() && item2.statusIndex != DownloadState.DOWNLOAD_FAIL.ordinal()) {
                        item2 = item;
                    } else {
                        j++;
                        // Items in any group other than 2, 5 and 6 are replaced by the detail row
                        // loaded by name before they start.
                        if (!item2.groupId.equalsIgnoreCase("2") && !item2.groupId.equalsIgnoreCase("5") && !item2.groupId.equalsIgnoreCase("6")) {
                            item2 = BookDatabaseManager.getInstance().getBookDetail(item2.name);
                        }
                        // These flags travel with the item into the service.
                        // DownloadCallbackHandler reads isEnabled to decide whether the item's
                        // callback notifies the UI or is parked.
                        item2.isNotified = false;
                        item2.isPaused = true;
                        // Only every tenth item and the last one notify the UI
                        if (j % 10 == 0) {
                            item2.isEnabled = true;
                        } else if (j == realSize) {
                            item2.isEnabled = true;
                        } else {
                            item2.isEnabled = false;
                        }
                        // Items that are not visible start through the controller, with mode 1
                        // when they have no fascicles and 2 when they do. Visible items with a
                        // null fascicleList start directly below.
                        if (!item2.isVisible) {
                            if (item2.fascicleList == null || item2.fascicleList.size() <= 0) {
                                DownloadContentController.init(this.service);
                                DownloadContentController.startDownload(this.service, item2, 1, NetworkConfig.RequestMode.MODE_FIRST);
                            } else {
                                DownloadContentController.init(this.service);
                                DownloadContentController.startDownload(this.service, item2, 2, NetworkConfig.RequestMode.MODE_FIRST);
                            }
                            item = item2;
                            continue;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("downloadData", item2);
                        // Visible items with fascicles are prepared by a DownloadPresenter that
                        // reports to the service's handler as DOWNLOAD_START_FASCICLE. Visible
                        // items with an empty list also go to startDownload.
                        if (item2.fascicleList != null && item2.fascicleList.size() > 0) {
                            new DownloadPresenter(this.service, this.service.serviceHandler, DownloadAction.DOWNLOAD_START_FASCICLE).prepareRequest(bundle);
                        } else {
                            this.service.startDownload(item2);
                        }
                    }
                    item = item2;
                }
                // The summary notification is a clone of the last visited item, with fileStatus
                // set to the resumed count and the state set to STARTING. If
                // cloning fails, a fresh DownloadItem is used instead.
                if (j > 0) {
                    DownloadItem item3 = new DownloadItem();
                    try {
                        item3 = (DownloadItem) item.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    if (item3 != null) {
                        item3.isSynced = true;
                        item3.fileStatus = j;
                        item3.isNotified = true;
                        item3.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
                        item3.isVisible = false;
                        NotificationUtils.onDownloadStatusChanged(this.service, item3, item3.statusIndex);
                        return;
                    }
                    return;
                }
                return;
            } else {
                // This branch does not return, but the action cannot match the acknowledgement
                // checks below.
                Intent flagIntent = new Intent(context, OfflineDownloadAlert.class);
                flagIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.service.startActivity(flagIntent);
            }
        }
        // The acknowledgement actions read the transaction, content, chapter and fascicle ids from
        // the extras and discard them.
        if ("DOWNLOADCONTENT_ACK_ACTION".equals(action)) {
            Bundle bnd = intent.getExtras();
            bnd.getString("transactionId");
            bnd.getString("contentId");
            bnd.getString("chapterId");
        }
        if ("DOWNLOADFASCICLE_ACK_ACTION".equals(action)) {
            Bundle bnd2 = intent.getExtras();
            bnd2.getString("transactionId");
            bnd2.getString("contentId");
            bnd2.getString("chapterId");
            bnd2.getString("fascicleId");
        }
        if ("DOWNLOADCHAPTER_ACK_ACTION".equals(action)) {
            Bundle bnd3 = intent.getExtras();
            bnd3.getString("transactionId");
            bnd3.getString("contentId");
            bnd3.getString("chapterId");
        }
    }
}
