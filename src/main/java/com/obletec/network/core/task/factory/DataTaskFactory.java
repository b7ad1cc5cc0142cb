package com.obletec.network.core.task.factory;

import com.obletec.network.core.task.DownloadTask;
import com.obletec.utils.db.model.ApkDownloadData;

/** Makes the task of any download: a whole book (content type "1") or a chapter. */
public class DataTaskFactory {
    public DownloadTask create(ApkDownloadData data) {
        if ("1".equals(data.contentType) || data.chapterId == null) {
            return new BookTaskFactory().create(data);
        }
        return ChapterTaskFactory.create(data);
    }
}
