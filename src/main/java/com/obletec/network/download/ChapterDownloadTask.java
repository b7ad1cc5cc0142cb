/*
 * Task for a single chapter item. Each public action except startBatchDownload first copies
 * fileStatus from the database row matching the item's name and keyword, when such a row exists.
 * It then sets a download action and hands the item to the base class dispatch. start and resume
 * send the same start action, and the two fascicle methods send their own pause and resume
 * actions. markPending dispatches nothing and only sets the pending flag that
 * DownloadTaskManager.findActiveTasks filters on.
 */
package com.obletec.network.download;

import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.repository.model.DownloadItem;

/**
 * 单章下载类
 *
 */
public final class ChapterDownloadTask extends DownloadTask {
    /** start. */
    @Override
    public void start() {
        StringBuilder sb = new StringBuilder();
        sb.append("startDownload, name = ");
        sb.append(chapterInfo.localId);
        sb.append(", chapter = ");
        sb.append(chapterInfo.sortKey);


        // Only fileStatus is refreshed from the stored row, so the dispatched item carries the
        // latest file state; a missing row leaves the in-memory value as it is.
        DownloadItem dbData =
                databaseManager.getBookByKey(chapterInfo.name,
                        chapterInfo.keyword);
        if (dbData != null) {
            chapterInfo.fileStatus = dbData.fileStatus;
        }

        downloadType = DownloadTypes.DownloadAction.DOWNLOAD_START;
        this.dispatch();
    }

    /** 从数据库同步文件状态并将Task标记为待定. */
    public void markPending() {
        DownloadItem dbData =
            databaseManager.getBookByKey(chapterInfo.name, chapterInfo.keyword);
        if (dbData != null) {
            chapterInfo.fileStatus = dbData.fileStatus;
        }

        // The flag stays set until clearPending is called, and until then findActiveTasks returns
        // this task for its content Id.
        pending = true;
    }

    /** 启动批量下载相关下载类型. */
    public void startBatchDownload() {
        // 按分组类型选择批量下载方式
        if (chapterInfo != null
                && "2".equals(chapterInfo.groupId)) {
            // Only a groupId of exactly "2" picks the chapter batch action; a null item, a null
            // groupId or any other value falls to the fascicle batch action. Unlike the other
            // actions, fileStatus is not refreshed from the database first.
            downloadType =
    DownloadTypes.DownloadAction.DOWNLOAD_START_BATCH_CHAPTERS;
        } else {
            downloadType =
    DownloadTypes.DownloadAction.DOWNLOAD_START_FASCICLE_BATCH;
        }

        this.dispatch();
    }

    /** 继续下载. */
    @Override
    public void resume() {
        StringBuilder sb = new StringBuilder();
        sb.append("resumeDownload, name = ");
        sb.append(chapterInfo.localId);
        sb.append(", chapter = ");
        sb.append(chapterInfo.sortKey);

        // The steps and the action match start, so resuming sends a fresh start request built from
        // the current stored file status.
        DownloadItem dbData =
                databaseManager.getBookByKey(chapterInfo.name,
                        chapterInfo.keyword);
        if (dbData != null) {
            chapterInfo.fileStatus = dbData.fileStatus;
        }

        downloadType = DownloadTypes.DownloadAction.DOWNLOAD_START;
        this.dispatch();
    }

    /** 暂停分册下载. */
    public void pauseFascicleDownload() {
        StringBuilder sb = new StringBuilder();
        sb.append("pauseFascicleDownload, name = ");
        sb.append(chapterInfo.localId);
        sb.append(", chapter = ");
        sb.append(chapterInfo.sortKey);
        sb.append(", type = ");
        sb.append(chapterInfo.categoryName);

        DownloadItem dbData =
            databaseManager.getBookByKey(chapterInfo.name, chapterInfo.keyword);
        if (dbData != null) {
            chapterInfo.fileStatus = dbData.fileStatus;
        }

        downloadType = DownloadTypes.DownloadAction.DOWNLOAD_PAUSE_FASCICLE;
        this.dispatch();
    }

    /** 继续分册下载. */
    public void startFascicleDownload() {
        StringBuilder sb = new StringBuilder();
        sb.append("startFascicleDownload, name = ");
        sb.append(chapterInfo.localId);
        sb.append(", chapter = ");
        sb.append(chapterInfo.sortKey);
        sb.append(", type = ");
        sb.append(chapterInfo.categoryName);

        DownloadItem dbData =
            databaseManager.getBookByKey(chapterInfo.name, chapterInfo.keyword);
        if (dbData != null) {
            chapterInfo.fileStatus = dbData.fileStatus;
        }

        downloadType = DownloadTypes.DownloadAction.DOWNLOAD_RESUME_FASCICLE;
        this.dispatch();
    }
}
