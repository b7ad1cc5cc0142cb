/*
 * start marks the item's category as SERIAL and dispatches the serial start action. resume reloads
 * the item by content Id, resets its status and fields to fixed values and dispatches the same
 * action.
 */
package com.obletec.network.download;

import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.BookDatabaseManager;

/**
 * 连载下载类
 */
public final class SerialDownloadTask extends DownloadTask {

    /** start. */
    @Override
    public void start() {
        downloadType = DownloadTypes.DownloadAction.DOWNLOAD_START_SERIAL;
        chapterInfo.categoryName = "SERIAL";
        this.dispatch();
    }

    /** 恢复下载. */
    @Override
    public void resume() {
        downloadType = DownloadTypes.DownloadAction.DOWNLOAD_START_SERIAL;
        // getContentId reads the name of the current item before it is replaced by the loaded
        // detail.
        chapterInfo =
                BookDatabaseManager.getInstance().getBookDetail(getContentId());
        chapterInfo.statusIndex =
                DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal();
        chapterInfo.label = "0.0";
        chapterInfo.isLocked = true;
        chapterInfo.imageUrl =
                "DOWNLOAD_FLAG_HEAD";
        chapterInfo.pictures = null;
        chapterInfo.relatedBooks = null;

        this.dispatch();
    }
}
