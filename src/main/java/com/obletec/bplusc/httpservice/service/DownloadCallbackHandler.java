/*
 * Runs on the service's Handler. The fixed codes 777770, 777778 and 777779 start, pause or resume
 * a fascicle book, and 999999 announces a global pause. Every other code carries a
 * downloadContent, and its item and action decide which database rows are refreshed, which files
 * are deleted and which task is released when a download finishes. Items whose isEnabled flag is
 * false are parked in pendingDataList, and message 333, scheduled 1500 ms after a default-path
 * message that leaves items parked, sends them as one list. Any message that arrives first cancels
 * that scheduled flush, so parked items go out with the next notifying callback or the next
 * rescheduled flush.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.download.DownloadChapterUtil;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.download.DownloadTask;
import com.obletec.network.download.DownloadTaskManager;
import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.repository.BookDataStore;
import com.obletec.utils.database.repository.SystemBookmarkRepository;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.storage.StorageManager;

import java.util.ArrayList;

/**
 * Turns download messages from the service into database updates and client notifications. It
 * reads and writes the service's currentItem and pendingDataList, so each message overwrites
 * currentItem for the next one.
 */
final class DownloadCallbackHandler implements Handler.Callback {
    /**
     * Service whose currentItem, pendingDataList, serviceHandler and database the branches read
     * and write; the handler keeps no state of its own.
     */
    final DownloadContentService service;

    DownloadCallbackHandler(DownloadContentService service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Stays false unless the default path reaches its end or a delete action returns early.
        // Returning false lets the Handler also run its own handleMessage.
        boolean result = false;
        // Every incoming message cancels a queued flush (what 333). Only the default path re-arms
        // it at its end; the fixed codes do not, so parked items then wait for the next download
        // callback.
        if (this.service.serviceHandler != null && this.service.serviceHandler.hasMessages(333)) {
            Log.d("DownloadContentService", "mDownloadServiceCallback, remove DUMP_DATA_LIST");
            this.service.serviceHandler.removeMessages(333);
        }
        // One bundle per message, filled under downloadDataList, downloadData or pauseAll
        // depending on the branch taken.
        Bundle bundle = new Bundle();
        DownloadAction action;
        switch (message.what) {
        case 333:
            // Flush the items collected while UI notification was deferred
            Log.d("DownloadContentService", "mDownloadServiceCallback, process DUMP_DATA_LIST");
            if (this.service.pendingDataList != null && this.service.pendingDataList.size() != 0) {
                // The list is cloned before it is cleared so the bundle keeps the items. The batch
                // is sent as DOWNLOAD_START whatever each item's own action was, and an empty or
                // null list sends nothing.
                ArrayList<DownloadItem> dumpList = (ArrayList) this.service.pendingDataList.clone();
                this.service.pendingDataList.clear();
                bundle.putSerializable("downloadDataList", dumpList);
                this.service.notifyUi(bundle, DownloadAction.DOWNLOAD_START);
            }
            break;
        // The fixed codes carry a DownloadItem in obj, and a null obj is ignored. Start and resume
        // reset statusIndex to DOWNLOAD_WAIT before handing the item on; pause passes it
        // unchanged.
        case 777770:
            if (message.obj != null) {
                DownloadItem item = (DownloadItem) message.obj;
                item.statusIndex = DownloadState.DOWNLOAD_WAIT.ordinal();
                this.service.startFascicleBook(item);
                break;
            }
            break;
        case 777778:
            if (message.obj != null) {
                this.service.pauseFascicleBook((DownloadItem) message.obj);
                break;
            }
            break;
        case 777779:
            if (message.obj != null) {
                DownloadItem item2 = (DownloadItem) message.obj;
                item2.statusIndex = DownloadState.DOWNLOAD_WAIT.ordinal();
                this.service.resumeFascicleBook(item2);
                break;
            }
            break;
        case 999999:
            // The bundle carries the code itself, 999999, under pauseAll; no item or database row
            // is touched.
            bundle.putInt("pauseAll", message.what);
            this.service.notifyUi(bundle, DownloadAction.DOWNLOAD_ALL_PAUSE);
            break;
        default:
            // Any other code must carry a downloadContent under the key download. A message whose
            // content has a null item still overwrites currentItem with null and returns false.
            if (message.getData() != null) {
                downloadContent dwnldCntnt = (downloadContent) message.getData().getSerializable("download");
                if (dwnldCntnt != null) {
                    this.service.currentItem = dwnldCntnt.getmDownloadData();
                    if (this.service.currentItem != null) {
                        this.service.currentItem.isVisible = true;
                        DownloadAction action2 = dwnldCntnt.getRequestMsgType();
                        // statusIndex must be a valid DownloadState ordinal. The state is read
                        // once, before any branch changes the item, and it later selects the
                        // finish handling.
                        DownloadState state = DownloadState.values()[this.service.currentItem.statusIndex];
                        // Branches that break continue to the common tail: row refresh, finish
                        // handling, notification and offline stop. Delete actions return true at
                        // once and send no notification.
                        switch (action2) {
                        case DOWNLOAD_START:
                        case DOWNLOAD_PLUGIN:
                            this.service.currentItem.isVisible = true;
                            bundle.putSerializable("downloadData", this.service.currentItem);
                            break;
                        case DOWNLOAD_PAUSE:
                        case DOWNLOAD_PLUGIN_PAUSE:
                            new StringBuilder("DownloadServiceCallback, status = ").append(this.service.currentItem.statusIndex).append(", name = ").append(this.service.currentItem.localId);
                            // Only items with fascicles are written back here. The stored row with
                            // the same name and keyword supplies pageCount first, so the stored
                            // value survives the update; every paused item then has its status
                            // updated.
                            if (!(this.service.currentItem.fascicleList == null || this.service.currentItem.fascicleList.size() <= 0)) {
                                DownloadItem item3 = this.service.database.getBookByKey(this.service.currentItem.name, this.service.currentItem.keyword);
                                if (item3 != null) {
                                    this.service.currentItem.pageCount = item3.pageCount;
                                }
                                this.service.currentItem.isVisible = true;
                                this.service.database.updateBook(this.service.currentItem);
                            }
                            this.service.updateDownloadStatus(this.service.currentItem);
                            bundle.putSerializable("downloadData", this.service.currentItem);
                            break;
                        case DOWNLOAD_DELETE:
                            // Deletion removes the cached book data, the file at updateText, the
                            // shelf entry and the fast-download list entry, keyed by pageCount
                            // (passed as a long) and name.
                            BookDataStore.getInstance().removeBookData(Long.valueOf(this.service.currentItem.pageCount), this.service.currentItem.name);
                            new StringBuilder("mDownloadServiceCallback, deleteLocalFile, book = ").append(this.service.currentItem.localId).append(", chapter = ").append(this.service.currentItem.sortKey).append(", path = ").append(this.service.currentItem.updateText);
                            NetworkConfig.deleteFile(this.service.currentItem.updateText);
                            BookShelfManager2.getInstance().deleteDownloadById(Long.valueOf(this.service.currentItem.pageCount).longValue(), this.service.currentItem.name);
                            this.service.clearFastDownloadList(this.service.currentItem.name);
                            return true;
                        case DOWNLOAD_ALL_PAUSE:
                            if (action2 != DownloadAction.DOWNLOAD_UPDATE) {
                                // An unset fileStatus (0, as the database reads a null one) ends
                                // handling with false and sends no notification.
                                if (this.service.currentItem.fileStatus == 0) {
                                    return false;
                                }
                                if (!(this.service.currentItem.fascicleList == null || this.service.currentItem.fascicleList.size() <= 0)) {
                                    DownloadItem item4 = this.service.database.getBookByKey(this.service.currentItem.name, this.service.currentItem.keyword);
                                    if (item4 != null) {
                                        this.service.currentItem.pageCount = item4.pageCount;
                                    }
                                    this.service.currentItem.isVisible = true;
                                    this.service.database.updateBook(this.service.currentItem);
                                }
                                this.service.updateDownloadStatus(this.service.currentItem);
                                bundle.putSerializable("downloadData", this.service.currentItem);
                                break;
                            }
                            break;
                        case DOWNLOAD_UPDATE:
                        case DOWNLOAD_START_FASCICLE:
                            bundle.putSerializable("downloadData", this.service.currentItem);
                            break;
                        case DOWNLOAD_START_SERIAL:
                            this.service.currentItem.categoryName = "SERIAL";
                            bundle.putSerializable("downloadData", this.service.currentItem);
                            break;
                        case DOWNLOAD_PLUGIN_DELETE:
                            // Plugin deletion only removes the file at updateText, with no
                            // database or UI change.
                            NetworkConfig.deleteFile(this.service.currentItem.updateText);
                            return true;
                        default:
                            break;
                        }
                        // DOWNLOAD_UPDATE skips the row and task work and, once finished, only
                        // deletes the update config file. Plugin actions skip the row refresh but
                        // still get the finish handling.
                        if (action2 != DownloadAction.DOWNLOAD_UPDATE) {
                            if (action2 != DownloadAction.DOWNLOAD_PLUGIN && action2 != DownloadAction.DOWNLOAD_PLUGIN_PAUSE) {
                                // Fascicle and ordinary items are looked up by name and keyword,
                                // serials by name alone and saved with updateBookWithPictures. In
                                // each case the stored pageCount replaces the item's, and
                                // non-serial rows are written only when groupId and name are both
                                // set.
                                if (action2 == DownloadAction.DOWNLOAD_START_FASCICLE) {
                                    DownloadItem item6 = this.service.database.getBookByKey(this.service.currentItem.name, this.service.currentItem.keyword);
                                    if (item6 != null) {
                                        this.service.currentItem.pageCount = item6.pageCount;
                                    }
                                    this.service.currentItem.isVisible = true;
                                    if (!(this.service.currentItem.groupId == null || this.service.currentItem.name == null)) {
                                        this.service.database.updateBook(this.service.currentItem);
                                    }
                                } else if (action2 == DownloadAction.DOWNLOAD_START_SERIAL) {
                                    DownloadItem item7 = this.service.database.getBook(this.service.currentItem.name);
                                    if (item7 != null) {
                                        this.service.currentItem.pageCount = item7.pageCount;
                                    }
                                    this.service.currentItem.isVisible = true;
                                    this.service.database.updateBookWithPictures(this.service.currentItem);
                                } else {
                                    DownloadItem item8 = this.service.database.getBookByKey(this.service.currentItem.name, this.service.currentItem.keyword);
                                    if (state == DownloadState.DOWNLOAD_FINISH) {
                                        CacheRow findByKey = SystemBookmarkRepository.getInstance().findByKey(this.service.currentItem.name);
                                        if (!(findByKey == null || item8 == null || !"1".equals(findByKey.getText11()))) {
                                            item8.sortOrder = "1";
                                        }
                                    }
                                    if (item8 != null) {
                                        this.service.currentItem.pageCount = item8.pageCount;
                                    }
                                    this.service.currentItem.isVisible = true;
                                    if (!(this.service.currentItem.groupId == null || this.service.currentItem.name == null)) {
                                        this.service.database.updateBook(this.service.currentItem);
                                    }
                                }
                            }
                            // A finished item first gets content info applied for groupId 5 or
                            // file info for groupId 2, then has its status stored. The controller
                            // is then told the task ended, and the item's DownloadTask is released
                            // and removed from the manager.
                            if (state == DownloadState.DOWNLOAD_FINISH) {
                                if ("5".equalsIgnoreCase(this.service.currentItem.groupId)) {
                                    DownloadChapterUtil.create().applyContentInfo(this.service.currentItem);
                                }
                                if ("2".equalsIgnoreCase(this.service.currentItem.groupId)) {
                                    DownloadChapterUtil.create().applyFileInfo(this.service.currentItem);
                                }
                                this.service.updateDownloadStatus(this.service.currentItem);
                                DownloadContentController.onTaskFinished();
                                DownloadItem item9 = this.service.currentItem;
                                if (item9 != null) {
                                    new StringBuilder("finishDownloadTask, name is ").append(item9.localId).append(", chapter is ").append(item9.sortKey);
                                    // Group 1 tasks are found by content id alone; all others by
                                    // content id and chapter id, taken from name and keyword.
                                    if ("1".equals(item9.groupId)) {
                                        String contentId3 = item9.name;
                                        DownloadTask task4 = DownloadTaskManager.getInstance().findTaskByContentId(contentId3);
                                        if (task4 != null) {
                                            task4.release();
                                        }
                                        DownloadTaskManager.getInstance().removeTaskInstance(task4);
                                    } else {
                                        String contentId4 = item9.name;
                                        String chapterId2 = item9.keyword;
                                        DownloadTask task5 = DownloadTaskManager.getInstance().findTaskByIds(contentId4, chapterId2);
                                        if (task5 != null) {
                                            task5.release();
                                        }
                                        DownloadTaskManager.getInstance().removeTaskInstance(task5);
                                    }
                                }
                            }
                        } else if (state == DownloadState.DOWNLOAD_FINISH) {
                            NetworkConfig.deleteFile(StorageManager.getExternalStoragePath() + "/Reader/Books/_update.cfg");
                        }
                        // Group 7 items are announced as DOWNLOAD_START_NEWSPAPER, and every other
                        // item keeps the action it arrived with.
                        if ("7".equals(this.service.currentItem.groupId)) {
                            action = DownloadAction.DOWNLOAD_START_NEWSPAPER;
                        } else {
                            action = action2;
                        }
                        new StringBuilder("mDownloadServiceCallback, book = ").append(this.service.currentItem.localId).append(", chapter = ").append(this.service.currentItem.sortKey).append(", status = ").append(this.service.currentItem.getStatusName()).append(", needNotifyToUI = ").append(this.service.currentItem.isEnabled).append(", download size = ").append(this.service.currentItem.fileStatus);
                        // When isEnabled is true, this item is sent now together with any parked
                        // items under downloadDataList. When it is false, the item is parked
                        // unless it is paused, and its isEnabled is set so a later callback for it
                        // notifies. A paused item with isEnabled false is neither parked nor sent.
                        if (this.service.currentItem.isEnabled) {
                            synchronized (this) {
                                if (!(this.service.pendingDataList == null || this.service.pendingDataList.size() == 0)) {
                                    ArrayList<DownloadItem> list = (ArrayList) this.service.pendingDataList.clone();
                                    this.service.pendingDataList.clear();
                                    bundle.putSerializable("downloadDataList", list);
                                }
                            }
                            this.service.notifyUi(bundle, action);
                        } else {
                            synchronized (this) {
                                if (this.service.currentItem.statusIndex != DownloadState.DOWNLOAD_PAUSE.ordinal()) {
                                    this.service.pendingDataList.add(this.service.currentItem);
                                    this.service.currentItem.isEnabled = true;
                                }
                            }
                        }
                        // During an offline run (the flag DownloadReceiver sets), an isDirty item
                        // ends the run. Groups 5 and 2 set pendingStop and pause everything; other
                        // groups clear the mark, stop the service and exit the app.
                        if (DownloadContentService.offlineDownloading && this.service.currentItem.isDirty) {
                            if ("5".equalsIgnoreCase(this.service.currentItem.groupId) || "2".equalsIgnoreCase(this.service.currentItem.groupId)) {
                                this.service.pendingStop = true;
                                this.service.pauseAll();
                            } else {
                                this.service.currentItem.isDirty = false;
                                this.service.stopSelf();
                                AppConfig.exitApp();
                            }
                        }
                        // Re-arm the flush: case 333 sends the parked items 1500 ms from now,
                        // unless another message cancels it first.
                        if (this.service.serviceHandler != null && !this.service.serviceHandler.hasMessages(333) && this.service.pendingDataList != null && this.service.pendingDataList.size() > 0) {
                            this.service.serviceHandler.sendEmptyMessageDelayed(333, 1500);
                            Log.d("DownloadContentService", "mDownloadServiceCallback, send DUMP_DATA_LIST");
                        }
                        result = true;
                        break;
                    }
                }
            }
            // Reached only when the message has no data, no downloadContent or no item.
            result = false;
            break;
        }
        return result;
    }
}
