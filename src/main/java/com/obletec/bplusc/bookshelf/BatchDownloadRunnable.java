/*
 * Runs on a worker thread started from the shelf menu and resumes paused or failed downloads in
 * one pass, then shows one summary notification. It reads the same records as
 * LocalBookShelfManager's task list. A first pass counts the eligible items so the second pass can
 * tell which item is last. Each eligible item goes either to
 * DownloadContentController.addDownloadTask with owner.handler, whose results
 * DownloadProgressHandler counts, or to resumeDownloadTask if it runs in the background. The
 * static batchDownloading flag brackets the run, and owner.skippedCount is rewritten here for
 * DownloadProgressHandler to read.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Looper;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.common.NotificationUtils;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.List;

/**
 * 线程任务，异步启动批量下载
 */
final class BatchDownloadRunnable implements Runnable {

    final LocalBookShelfManager owner;

    BatchDownloadRunnable(LocalBookShelfManager parent) {
        this.owner = parent;
    }

    @Override
    public final void run() {
        // Gives this worker thread a Looper, which Android requires before a Handler can be
        // created on a thread without passing one in.
        Looper.prepare();

        // onMenuItemClick checks this flag and starts no second batch while it is true.
        LocalBookShelfManager.batchDownloading = true;
        owner.logEvent("bs_menu_dlAllStart", "");
        List<DownloadItem> downloads = owner.databaseManager.getBooks(
                DownloadDao.Properties.type.columnName + " <> 3 ", null,
                DownloadDao.Properties.orderNum.columnName);
        // Reset per run; it counts every background record, eligible or not.
        owner.skippedCount = 0;
        // 需要通知的
        DownloadItem notiTask = new DownloadItem();
        if (downloads.size() != 0) {
            int count = 0;
            for (DownloadItem download : downloads) {
                if (!"7".equalsIgnoreCase(download.contentType)
                        && (download.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal()
                            || download.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_FAIL.ordinal())) {
                    count++;
                }
            }

            int index = 0;
            for (int i = 0; i < downloads.size(); i++) {

                DownloadItem cmd = downloads.get(i);

                if (cmd.isBackground) {
                    owner.skippedCount++;
                }

                if (!"7".equalsIgnoreCase(cmd.contentType)
                        && (cmd.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal()
                            || cmd.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_FAIL.ordinal())) {
                    index++;
                    // Per-item notifications are turned off; the single summary at the end
                    // replaces them.
                    cmd.notifyEnabled = false;
                    cmd.batchStart = true;

                    // 每10个及最后一个刷新通知
                    if (index % 10 == 0) {
                        cmd.refreshNotice = true;
                    } else {
                        if (index == count) {
                            cmd.refreshNotice = true;
                        } else {
                            cmd.refreshNotice = false;
                        }
                    }
                    if (!cmd.isBackground) {
                        // Records whose stored bookStatus is 2 and bookFlag is "1" are skipped; a
                        // non-empty chapter list selects mode 2, otherwise mode 1.
                        DownloadItem stored = BookDatabaseManager.getInstance().getBook(cmd.name);
                        if (!"2".equalsIgnoreCase("" + stored.bookStatus)
                                || !"1".equalsIgnoreCase(stored.bookFlag)) {
                            if (cmd.chapters != null && cmd.chapters.size() > 0) {
                                DownloadContentController.getInstance(owner.context);
                                DownloadContentController.addDownloadTask(owner.context, cmd, owner.handler, 2);
                            } else {
                                DownloadContentController.getInstance(owner.context);
                                DownloadContentController.addDownloadTask(owner.context, cmd, owner.handler, 1);
                            }
                        }
                    } else {
                        DownloadContentController.getInstance();
                        DownloadContentController.resumeDownloadTask(cmd);
                    }

                    notiTask = cmd;
                }
            }
            if (index > 0) {
                DownloadItem clone = new DownloadItem();
                try {
                    // If cloning throws, clone stays the fresh empty DownloadItem and the summary
                    // is built on that.
                    clone = (DownloadItem) notiTask.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (clone != null) {
                    clone.isSummary = true;
                    clone.summaryCount = String.valueOf(index);
                    clone.isBackground = false;
                    clone.notifyEnabled = true;
                    clone.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal();
                    int notifyType = NotificationUtils.NotificationConfig.downloadId;
                    NotificationUtils.showDownloadNotification(owner.context.getApplicationContext(),
                            clone, clone.statusIndex);
                }
            }
        }
        LocalBookShelfManager.batchDownloading = false;

    }

}
