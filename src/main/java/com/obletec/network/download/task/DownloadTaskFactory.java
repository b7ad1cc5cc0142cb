package com.obletec.network.download.task;

import com.obletec.network.download.ChapterDownloadTask;
import com.obletec.network.download.DownloadTask;
import com.obletec.utils.database.repository.model.DownloadItem;

/**
 * Stateless factory for items outside group "1"; it keeps no fields, so create can be static.
 */
public final class DownloadTaskFactory
{
    /**
     * Creates the download task.
     * 
     * @param downloadInfo download information
     * @return DownloadTask download task instance
     */
    public static DownloadTask create(DownloadItem downloadInfo)
    {
        // Every item handed here gets a ChapterDownloadTask, with its status fields left as they
        // are.
        ChapterDownloadTask task = new ChapterDownloadTask();
        task.setDownloadInfo(downloadInfo);
        return task;
    }
}
