package com.obletec.network.core.task.factory;

import com.obletec.network.core.task.DownloadTask;
import com.obletec.utils.db.model.ApkDownloadData;

/** Makes the task of a whole book. */
public class BookTaskFactory {
    public DownloadTask create(ApkDownloadData data) {
        DownloadTask task = new DownloadTask();
        task.setData(data);
        return task;
    }
}
