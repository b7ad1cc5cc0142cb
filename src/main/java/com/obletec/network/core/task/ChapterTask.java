package com.obletec.network.core.task;

import com.obletec.network.download.ChapterDownloadTask;
import com.obletec.utils.DownloadTypes.DownloadState;

/**
 * The download of one chapter (or fascicle) of a content. Chapters of one request are marked
 * waiting one by one (prepareBatch) and then started together (startBatch, startAll).
 */
public class ChapterTask extends DownloadTask {

    @Override
    public boolean isFascicle() {
        return true;
    }

    @Override
    protected com.obletec.network.download.DownloadTask createServiceTask() {
        return new ChapterDownloadTask();
    }

    /** Marks the chapter waiting for the batch start. */
    public void prepareBatch() {
        status = DownloadState.DOWNLOAD_WAIT.ordinal();
        ((ChapterDownloadTask) serviceTask()).markPending();
    }

    /** Starts the waiting chapters of the content. */
    public void startBatch() {
        status = DownloadState.DOWNLOAD_STARTING.ordinal();
        ((ChapterDownloadTask) serviceTask()).startBatchDownload();
    }

    public void startAll() {
        status = DownloadState.DOWNLOAD_STARTING.ordinal();
        ((ChapterDownloadTask) serviceTask()).startFascicleDownload();
    }

    /** Pauses the chapters of the content. */
    public void pause() {
        status = DownloadState.DOWNLOAD_PAUSE.ordinal();
        ((ChapterDownloadTask) serviceTask()).pauseFascicleDownload();
    }
}
