package com.obletec.network.core.task;

import com.obletec.network.download.ChapterDownloadTask;
import com.obletec.network.download.DownloadTaskManager;
import com.obletec.network.download.PlainDownloadTask;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.db.model.ApkDownloadData;

/**
 * One entry of the download controller's task list: the download of a whole content, held as the
 * ApkDownloadData that the pages pass. Each action hands the item to the download service through
 * the service's own tasks (com.obletec.network.download), and the task keeps the state it asked
 * for (a DownloadState ordinal).
 */
public class DownloadTask {
    protected ApkDownloadData data;
    protected int status = DownloadState.DOWNLOAD_WAIT.ordinal();
    protected com.obletec.network.download.DownloadTask serviceTask;

    public void setData(ApkDownloadData data) {
        this.data = data;
        this.serviceTask = null;
    }

    public ApkDownloadData getData() {
        return data;
    }

    public String getContentId() {
        return data == null || data.contentId == null ? "" : data.contentId;
    }

    public String getChapterId() {
        return data == null || data.chapterId == null ? "" : data.chapterId;
    }

    /** The key of the task in the list: its content id and chapter id. */
    public String getTaskKey() {
        return getContentId() + "_" + getChapterId();
    }

    public int getStatus() {
        return status;
    }

    /** The state read back from the download table (a DownloadState ordinal). */
    public void setStatus(int status) {
        this.status = status;
    }

    /** Whether the task downloads one part (chapter or fascicle) of a content. */
    public boolean isFascicle() {
        return false;
    }

    /** Queues the download. */
    public void prepare() {
        start();
    }

    public void start() {
        status = DownloadState.DOWNLOAD_STARTING.ordinal();
        serviceTask().start();
    }

    public void restart() {
        start();
    }

    public void resume() {
        status = DownloadState.DOWNLOAD_STARTING.ordinal();
        serviceTask().resume();
    }

    /** Pauses the download; the task stays in the list. */
    public void stop() {
        status = DownloadState.DOWNLOAD_PAUSE.ordinal();
        serviceTask().pause();
    }

    /** Pauses the download before the task leaves the list. */
    public void suspend() {
        stop();
    }

    /** Deletes the download. */
    public void remove() {
        status = DownloadState.DOWNLOAD_FAIL.ordinal();
        serviceTask().delete();
    }

    public void release() {
        if (serviceTask != null) {
            serviceTask.release();
        }
        serviceTask = null;
    }

    protected com.obletec.network.download.DownloadTask serviceTask() {
        if (serviceTask == null) {
            serviceTask = createServiceTask();
            serviceTask.setDownloadInfo(toItem(data, status));
            if (isFascicle()) {
                // the service finds a content's chapters among the manager's tasks
                DownloadTaskManager manager = DownloadTaskManager.getInstance();
                manager.removeTaskInstance(manager.findTaskByIds(getContentId(), getChapterId()));
                manager.addTask(serviceTask);
            }
        }
        return serviceTask;
    }

    protected com.obletec.network.download.DownloadTask createServiceTask() {
        return new PlainDownloadTask();
    }

    /** The service's item for the data: the fields the service reads, under the service's names. */
    static DownloadItem toItem(ApkDownloadData data, int status) {
        DownloadItem item = new DownloadItem();
        item.name = data.contentId;
        item.contentId = data.contentId;
        item.keyword = data.chapterId;
        item.chapterId = data.chapterId;
        item.localId = data.contentName != null ? data.contentName : data.bookName;
        item.sortKey = data.chapterName;
        item.groupId = data.contentType;
        item.sourceUrl = data.url;
        item.size = data.size;
        // the service's charge mode: a free chapter (0) downloads without a DRM key
        item.progress = data.chargeMode;
        item.statusIndex = status;
        return item;
    }
}
