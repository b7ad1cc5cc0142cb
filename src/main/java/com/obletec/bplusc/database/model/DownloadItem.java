package com.obletec.bplusc.database.model;

import com.obletec.utils.database.framework.entity.ChapterInfo;

/**
 * A downloaded newspaper as the newspaper reader looks it up: its content, file and title.
 */
public class DownloadItem {

    public String contentId;

    public String localPath;

    public String paperName;

    public DownloadItem(ChapterInfo record) {
        contentId = record.getContentId();
        localPath = record.getPath();
        paperName = record.getContentName();
    }
}
