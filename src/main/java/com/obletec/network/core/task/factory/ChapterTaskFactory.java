package com.obletec.network.core.task.factory;

import com.obletec.network.core.task.ChapterTask;
import com.obletec.network.core.task.DownloadTask;
import com.obletec.utils.db.model.ApkDownloadData;

/** Makes the task of one chapter. */
public class ChapterTaskFactory {
    public static DownloadTask create(ApkDownloadData data) {
        ChapterTask task = new ChapterTask();
        task.setData(data);
        return task;
    }
}
