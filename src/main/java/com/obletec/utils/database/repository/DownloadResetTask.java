/*
 * Clears one download row's file path, name, size and progress, running as the body of the
 * transaction started by resetDownloadAsync.
 */
package com.obletec.utils.database.repository;

import com.obletec.utils.database.framework.entity.ChapterInfo;

/**
 * DownloadResetTask — clears the stored paths, size and progress of a download record.
 */
final class DownloadResetTask implements Runnable {
    final DownloadRepository owner;
    final Long downloadId;

    DownloadResetTask(DownloadRepository repository, Long id) {
        owner = repository;
        downloadId = id;
    }

    @Override
    public final void run() {
        // A null ID, from an empty contentId, makes the task a no-op inside an otherwise empty
        // transaction.
        if (downloadId == null) {
            return;
        }
        ChapterInfo downloaded = owner.findDownload(Long.valueOf(downloadId.longValue()));
        if (downloaded == null) {
            return;
        }

        downloaded.setFilePath("");
        downloaded.setFileName("");
        downloaded.setFileSize(Long.valueOf(-1L));
        downloaded.setProgress("0.0%");

        // updateDownload prints and swallows its own errors, so a failed write does not abort the
        // transaction.
        owner.updateDownload(downloaded);
    }
}
