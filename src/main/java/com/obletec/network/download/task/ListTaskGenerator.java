package com.obletec.network.download.task;

import com.obletec.network.download.DownloadTask;
import com.obletec.network.download.FascicleDownloadTask;
import com.obletec.utils.database.repository.model.DownloadItem;

public final class ListTaskGenerator extends TaskGenerator {
    @Override
    public final DownloadTask createTask(DownloadItem download) {
        // The task's content id is the item's name, and its fascicles are the item's fascicle list.
        FascicleDownloadTask fascicle = new FascicleDownloadTask();
        String contentId = download.name;
        fascicle.setContentId(contentId);
        fascicle.setFascicleList(download.fascicleList);
        fascicle.setDownloadInfo(download);
        return fascicle;
    }
}
