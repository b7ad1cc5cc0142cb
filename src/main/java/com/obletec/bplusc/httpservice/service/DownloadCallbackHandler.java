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

import java.util.ArrayList;

/**
 * Turns download messages from the service into database updates and client notifications. It
 * reads and writes the service's currentData and pendingDataList, so each message overwrites
 * currentData for the next one.
 */
final class DownloadCallbackHandler implements Handler.Callback {
    final DownloadContentService service;

    DownloadCallbackHandler(DownloadContentService service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(Message message) {
        boolean result = false;
        // Any incoming message cancels a scheduled 333 flush. The default branch schedules a new
        // one only while items are still pending, so a steady stream of messages keeps pushing the
        // flush back.
        if (this.service.handler != null && this.service.handler.hasMessages(333)) {
            Log.d("DownloadContentService", "mDownloadServiceCallback, remove DUMP_DATA_LIST");
            this.service.handler.removeMessages(333);
        }
        Bundle bundle = new Bundle();
        DownloadAction action;
        switch (message.what) {
        case 333:
            // Flush the items collected while UI notification was deferred
            Log.d("DownloadContentService", "mDownloadServiceCallback, process DUMP_DATA_LIST");
            if (this.service.pendingDataList != null && this.service.pendingDataList.size() != 0) {
                // The list is cloned before it is cleared, so the bundle keeps the items after the
                // shared list empties.
                ArrayList<DownloadItem> dumpList = (ArrayList) this.service.pendingDataList.clone();
                this.service.pendingDataList.clear();
                bundle.putSerializable("downloadDataList", dumpList);
                this.service.sendToClients(bundle, DownloadAction.DOWNLOAD_START);
            }
            break;
        case 777770:
            if (message.obj != null) {
                DownloadItem item = (DownloadItem) message.obj;
                // The item is reset to the waiting state before the service takes it.
                item.statusIndex = DownloadState.DOWNLOAD_WAIT.ordinal();
                DownloadContentService.access$6900(this.service, item);
                break;
            }
            break;
        case 777778:
            if (message.obj != null) {
                DownloadContentService.access$6400(this.service, (DownloadItem) message.obj);
                break;
            }
            break;
        case 777779:
            if (message.obj != null) {
                DownloadItem item2 = (DownloadItem) message.obj;
                item2.statusIndex = DownloadState.DOWNLOAD_WAIT.ordinal();
                DownloadContentService.access$6600(this.service, item2);
                break;
            }
            break;
        case 999999:
            // The bundle carries the message code itself, 999999, under pauseAll.
            bundle.putInt("pauseAll", message.what);
            this.service.sendToClients(bundle, DownloadAction.DOWNLOAD_ALL_PAUSE);
            break;
        default:
            if (message.getData() != null) {
                downloadContent dwnldCntnt = (downloadContent) message.getData().getSerializable("download");
                if (dwnldCntnt != null) {
                    this.service.currentData = dwnldCntnt.getmDownloadData();
                    if (this.service.currentData != null) {
                        this.service.currentData.isVisible = true;
                        DownloadAction action2 = dwnldCntnt.getRequestMsgType();
                        // statusIndex is used as an index into DownloadState.values(), so it must
                        // be a valid ordinal or this line throws.
                        DownloadState state = DownloadState.values()[this.service.currentData.statusIndex];
                        switch (action2) {
                        case DOWNLOAD_START:
                        case DOWNLOAD_PLUGIN:
                            this.service.currentData.isVisible = true;
                            bundle.putSerializable("downloadData", this.service.currentData);
                            break;
                        case DOWNLOAD_PAUSE:
                        case DOWNLOAD_PLUGIN_PAUSE:
                            new StringBuilder("DownloadServiceCallback, status = ").append(this.service.currentData.statusIndex).append(", name = ").append(this.service.currentData.localId);
                            // For items with fascicles, pageCount is taken from the stored row
                            // matching name and keyword before the chapters are saved, so the
                            // stored value replaces the incoming one.
                            if (!(this.service.currentData.fascicleList == null || this.service.currentData.fascicleList.size() <= 0)) {
                                DownloadItem item3 = this.service.database.getBookByKey(this.service.currentData.name, this.service.currentData.keyword);
                                if (item3 != null) {
                                    this.service.currentData.pageCount = item3.pageCount;
                                }
                                this.service.currentData.isVisible = true;
                                this.service.database.updateBookWithChapters(this.service.currentData);
                            }
                            this.service.updateDownloadStatus(this.service.currentData);
                            bundle.putSerializable("downloadData", this.service.currentData);
                            break;
                        case DOWNLOAD_DELETE:
                            // Delete removes the data store entry, the file at updateText, the
                            // shelf record and the service's entry. It returns true without
                            // notifying clients.
                            BookDataStore.getInstance().removeBookData(Long.valueOf(this.service.currentData.pageCount), this.service.currentData.name);
                            new StringBuilder("mDownloadServiceCallback, deleteLocalFile, book = ").append(this.service.currentData.localId).append(", chapter = ").append(this.service.currentData.sortKey).append(", path = ").append(this.service.currentData.updateText);
                            NetworkConfig.deleteFile(this.service.currentData.updateText);
                            BookShelfManager2.getInstance().deleteDownloadById(Long.valueOf(this.service.currentData.pageCount).longValue(), this.service.currentData.name);
                            this.service.removeDownload(this.service.currentData.name);
                            return true;
                        case DOWNLOAD_ALL_PAUSE:
                            if (action2 != DownloadAction.DOWNLOAD_UPDATE) {
                                // A null fileStatus ends handling with false and sends no
                                // notification.
                                if (this.service.currentData.fileStatus == null) {
                                    return false;
                                }
                                if (!(this.service.currentData.fascicleList == null || this.service.currentData.fascicleList.size() <= 0)) {
                                    DownloadItem item4 = this.service.database.getBookByKey(this.service.currentData.name, this.service.currentData.keyword);
                                    if (item4 != null) {
                                        this.service.currentData.pageCount = item4.pageCount;
                                    }
                                    this.service.currentData.isVisible = true;
                                    this.service.database.updateBookWithChapters(this.service.currentData);
                                }
                                this.service.updateDownloadStatus(this.service.currentData);
                                bundle.putSerializable("downloadData", this.service.currentData);
                                break;
                            }
                            break;
                        case DOWNLOAD_UPDATE:
                        case DOWNLOAD_START_FASCICLE:
                            bundle.putSerializable("downloadData", this.service.currentData);
                            break;
                        case DOWNLOAD_START_SERIAL:
                            this.service.currentData.categoryName = "SERIAL";
                            bundle.putSerializable("downloadData", this.service.currentData);
                            break;
                        case DOWNLOAD_PLUGIN_DELETE:
                            NetworkConfig.deleteFile(this.service.currentData.updateText);
                            return true;
                        default:
                            break;
                        }
                        // After the switch, DOWNLOAD_UPDATE skips all book writes. Plugin start
                        // and plugin pause skip the book write but still get the finish handling
                        // below.
                        if (action2 != DownloadAction.DOWNLOAD_UPDATE) {
                            if (action2 != DownloadAction.DOWNLOAD_PLUGIN && action2 != DownloadAction.DOWNLOAD_PLUGIN_PAUSE) {
                                if (action2 == DownloadAction.DOWNLOAD_START_FASCICLE) {
                                    DownloadItem item6 = this.service.database.getBookByKey(this.service.currentData.name, this.service.currentData.keyword);
                                    if (item6 != null) {
                                        this.service.currentData.pageCount = item6.pageCount;
                                    }
                                    this.service.currentData.isVisible = true;
                                    // The write is skipped when groupId or name is null. pageCount
                                    // is still refreshed from the stored row.
                                    if (!(this.service.currentData.groupId == null || this.service.currentData.name == null)) {
                                        this.service.database.updateBookWithChapters(this.service.currentData);
                                    }
                                } else if (action2 == DownloadAction.DOWNLOAD_START_SERIAL) {
                                    DownloadItem item7 = this.service.database.getBook(this.service.currentData.name);
                                    if (item7 != null) {
                                        this.service.currentData.pageCount = item7.pageCount;
                                    }
                                    this.service.currentData.isVisible = true;
                                    this.service.database.updateBookAndResources(this.service.currentData);
                                } else {
                                    DownloadItem item8 = this.service.database.getBookByKey(this.service.currentData.name, this.service.currentData.keyword);
                                    // When the download has finished, the stored copy's sortOrder
                                    // becomes "1" only if a bookmark row exists for the same name
                                    // and its text11 is "1". currentData takes only pageCount from
                                    // that stored copy.
                                    if (state == DownloadState.DOWNLOAD_FINISH) {
                                        CacheRow findByKey = SystemBookmarkRepository.getInstance().findByKey(this.service.currentData.name);
                                        if (!(findByKey == null || item8 == null || !"1".equals(findByKey.getText11()))) {
                                            item8.sortOrder = "1";
                                        }
                                    }
                                    if (item8 != null) {
                                        this.service.currentData.pageCount = item8.pageCount;
                                    }
                                    this.service.currentData.isVisible = true;
                                    if (!(this.service.currentData.groupId == null || this.service.currentData.name == null)) {
                                        this.service.database.updateBook(this.service.currentData);
                                    }
                                }
                            }
                            // On finish, groupId "5" gets content info and "2" gets file info
                            // before the status is saved. The finished task is then released and
                            // removed: by content id alone for groupId "1", otherwise by content
                            // and chapter id.
                            if (state == DownloadState.DOWNLOAD_FINISH) {
                                if ("5".equalsIgnoreCase(this.service.currentData.groupId)) {
                                    DownloadChapterUtil.create().applyContentInfo(this.service.currentData);
                                }
                                if ("2".equalsIgnoreCase(this.service.currentData.groupId)) {
                                    DownloadChapterUtil.create().applyFileInfo(this.service.currentData);
                                }
                                this.service.updateDownloadStatus(this.service.currentData);
                                DownloadContentController.onTaskFinished();
                                DownloadItem item9 = this.service.currentData;
                                if (item9 != null) {
                                    new StringBuilder("finishDownloadTask, name is ").append(item9.localId).append(", chapter is ").append(item9.sortKey);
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
                            // A finished update deletes the update config file.
                            NetworkConfig.deleteFile("/data/data/com.renvilia.reader.ui/cache/books/_update.cfg");
                        }
                        // groupId "7" items are always reported as DOWNLOAD_START_NEWSPAPER,
                        // whatever action was requested.
                        if ("7".equals(this.service.currentData.groupId)) {
                            action = DownloadAction.DOWNLOAD_START_NEWSPAPER;
                        } else {
                            action = action2;
                        }
                        new StringBuilder("mDownloadServiceCallback, book = ").append(this.service.currentData.localId).append(", chapter = ").append(this.service.currentData.sortKey).append(", status = ").append(this.service.currentData.getStatusName()).append(", needNotifyToUI = ").append(this.service.currentData.isEnabled).append(", download size = ").append(this.service.currentData.downloadSize);
                        // isEnabled decides delivery. When it is set, any deferred items go out in
                        // the same bundle under downloadDataList. When it is clear, the item is
                        // queued and its flag is set on the queued object, so it is reported when
                        // the queue is flushed.
                        if (this.service.currentData.isEnabled) {
                            synchronized (this) {
                                if (!(this.service.pendingDataList == null || this.service.pendingDataList.size() == 0)) {
                                    ArrayList<DownloadItem> list = (ArrayList) this.service.pendingDataList.clone();
                                    this.service.pendingDataList.clear();
                                    bundle.putSerializable("downloadDataList", list);
                                }
                            }
                            this.service.sendToClients(bundle, action);
                        } else {
                            synchronized (this) {
                                // Paused items are never queued. They reach clients only when
                                // isEnabled was already set.
                                if (this.service.currentData.statusIndex != DownloadState.DOWNLOAD_PAUSE.ordinal()) {
                                    this.service.pendingDataList.add(this.service.currentData);
                                    this.service.currentData.isEnabled = true;
                                }
                            }
                        }
                        // During offline download, a dirty item ends the run. groupId "5" or "2"
                        // sets pendingStop and hands off to the service; any other group clears
                        // isDirty, stops the service and exits the app.
                        if (DownloadContentService.offlineDownloading && this.service.currentData.isDirty) {
                            if ("5".equalsIgnoreCase(this.service.currentData.groupId) || "2".equalsIgnoreCase(this.service.currentData.groupId)) {
                                this.service.pendingStop = true;
                                DownloadContentService.access$6200(this.service);
                            } else {
                                this.service.currentData.isDirty = false;
                                this.service.stopSelf();
                                AppConfig.exitApp();
                            }
                        }
                        // A flush is scheduled only if none is pending and the queue is non-empty.
                        // Because every message cancels the pending flush first, queued items
                        // reach clients about 1500 ms after the last message.
                        if (this.service.handler != null && !this.service.handler.hasMessages(333) && this.service.pendingDataList != null && this.service.pendingDataList.size() > 0) {
                            this.service.handler.sendEmptyMessageDelayed(333, 1500);
                            Log.d("DownloadContentService", "mDownloadServiceCallback, send DUMP_DATA_LIST");
                        }
                        result = true;
                        break;
                    }
                }
            }
            result = false;
            break;
        }
        return result;
    }
}
