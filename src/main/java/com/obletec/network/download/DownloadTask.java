/*
 * Base download task holding one DownloadItem plus copies of its content and chapter Ids.
 * setDownloadInfo must run first, because the action methods read chapterInfo. Each action ends in
 * dispatch, which wraps the chosen downloadType and the item in a downloadContent and passes it
 * with the network context to MainRouter.startDownloadContentService. Subclasses override start
 * and resume, while pause and delete are shared. release drops both the item and the database
 * manager, after which getDownloadData returns null and the Id getters return empty strings.
 */
package com.obletec.network.download;

import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.MainRouter;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.model.DownloadItem;

/**
 * 下载任务基类，提供开始、暂停、继续和删除等操作
 * <p/>
 * 每次操作都会把下载类型和下载数据封装成下载内容派发出去
 *
 */
public class DownloadTask {
    /**
     * downloadType 下载类型
     */
    protected DownloadTypes.DownloadAction downloadType;
    /**
     * chapterInfo 下载数据
     */
    protected DownloadItem chapterInfo;
    /** contentId. */
    protected String contentId;
    /** chapterId. */
    protected String chapterId;
    /** cacheValid. */
    private boolean cacheValid = true;
    /** pending. */
    protected boolean pending = false;

    /**
     * Taken from the BookDatabaseManager singleton when the task is created and used to re-read
     * rows by name and keyword; release sets it to null, and pause and getDownloadData check for
     * that.
     */
    protected BookDatabaseManager databaseManager =
            BookDatabaseManager.getInstance();

    /**
     * 获取Task待定状态
     * @return 是否待定状态
     */
    public final boolean isPending() {
        return pending;
    }

    /**
     * 设置下载数据
     * @param databaseItem data base item
     */
    public final void setDownloadInfo(final DownloadItem databaseItem) {
        // A null item clears chapterInfo but leaves contentId and chapterId from any previous
        // item, so getDownloadData can still reload that row.
        this.chapterInfo = databaseItem;
        if (databaseItem != null) {
            this.contentId = databaseItem.name;
            this.chapterId = databaseItem.keyword;
        }
        if (databaseItem == null) {
            return;
        }
        if (databaseItem.pageCount > 0) {
            cacheValid = true;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("setDownloadInfo, downloadStatus = ");
        sb.append(DownloadTypes.DownloadState.values()[chapterInfo.statusIndex].toString());


    }

    /** 派发下载内容. */
    protected final void dispatch() {
        MainRouter.startDownloadContentService(NetworkConfig.getContext(), buildDownloadContent());
    }

    /** 构建下载内容.
     *  @return downloadContent */
    private downloadContent buildDownloadContent() {
        downloadContent content = new downloadContent();
        try {
            // Any exception from setting the type is caught, so the content is still built with
            // its data and sent.
            content.setmDownloadType(downloadType);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("wrong download type ");
            sb.append(downloadType);
            sb.append(", ");
            sb.append(e.getMessage());
        }
        content.setmDownloadData(chapterInfo);

        return content;
    }

    /**
     * 获取下载完成path
     * @return string型path
     */
    public final String getFilePath() {
        // Returns "" rather than null when no item is set, as getContentId and getChapterId also
        // do.
        return chapterInfo == null ? "" : chapterInfo.sourceUrl;
    }

    /** 开始下载. */
    public void start() {
    };

    /** 暂停下载. */
    public final void pause() {
        if (chapterInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("pauseDownload, name = ");
            sb.append(chapterInfo.localId);
            sb.append(", chapter = ");
            sb.append(chapterInfo.sortKey);
            sb.append(", type = ");
            sb.append(chapterInfo.categoryName);
        }

        // The row is looked up by the cached Ids rather than through chapterInfo. Both fileStatus
        // and sourceUrl are copied, so getFilePath reflects the stored path after pausing. The
        // pause action is dispatched even when there is no row or no item.
        DownloadItem dbData = databaseManager == null ? null
                : databaseManager.getBookByKey(contentId, chapterId);
        if (dbData != null && chapterInfo != null) {
            chapterInfo.fileStatus = dbData.fileStatus;
            // 同步数据库中的下载路径
            chapterInfo.sourceUrl = dbData.sourceUrl;
        }

        downloadType = DownloadTypes.DownloadAction.DOWNLOAD_PAUSE;
        this.dispatch();
    }

    /** 删除下载任务. */
    public final void delete() {
        // Sends the delete action without touching the database here; DownloadTaskManager calls
        // this before dropping the task from its list.
        downloadType = DownloadTypes.DownloadAction.DOWNLOAD_DELETE;
        this.dispatch();
    }

    /**
     * 获取ContentId
     * @return string型contentId
     */
    public final String getContentId() {
        return chapterInfo == null ? "" : chapterInfo.name;
    }

    /**
     * 获取ChapterId
     * @return string型chapterId
     */
    public final String getChapterId() {
        return chapterInfo == null ? "" : chapterInfo.keyword;
    }

    /** 继续下载. */
    public void resume() {
    }

    /** 释放Task持有的下载数据和数据库引用. */
    public final void release() {
        chapterInfo = null;
        databaseManager = null;
    }

    /**
     * 获取下载数据
     * @return download data type
     */
    public final DownloadItem getDownloadData() {
        // Reloads from the database only when the cache is marked invalid or no item is held, and
        // only if the manager has not been released; if no row is found, a missing item stays
        // null.
        if ((!cacheValid || chapterInfo == null) && databaseManager != null) {
            DownloadItem dbData =
                    databaseManager.getBookByKey(contentId, chapterId);
            if (dbData != null) {
                chapterInfo = dbData;
                cacheValid = true;
            }
        }

        return chapterInfo;
    }

    /**
     * 刷新读取download Status
     *  与database中数据进行同步
     *  @return downloadStatus
     */
    public final int refreshDownloadStatus() {
        // Copies only statusIndex from the stored row and returns it; without a row, the in-memory
        // index is returned unchanged.
        DownloadItem dbData = databaseManager.getBookByKey(
                this.chapterInfo.name, this.chapterInfo.keyword);
        if (dbData != null) {
            this.chapterInfo.statusIndex = dbData.statusIndex;

            StringBuilder sb = new StringBuilder();
            sb.append("getDownloadStatus, ");
            sb.append("dbData's downloadStatus = ");
            sb.append(DownloadTypes.DownloadState.values()[chapterInfo.statusIndex].toString());


        } else {

            StringBuilder sb = new StringBuilder();
            sb.append("getDownloadStatus, dbData is null, ");
            sb.append("downloadStatus = ");
            sb.append(DownloadTypes.DownloadState.values()[chapterInfo.statusIndex].toString());

        }

        return this.chapterInfo.statusIndex;
    }

    /**
     * 清除预览标记
     */
    public final void clearNotified() {
        if (chapterInfo != null) {
            chapterInfo.isPreview = false;
        }
    }

    /** 清除待定状态. */
    public final void clearPending() {
        pending = false;
    }
}
