package com.obletec.bplusc.data.model;

import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.framework.entity.ChapterInfo;

/**
 * A download as the download manager lists it: its content and its state, an ordinal of
 * DownloadTypes.DownloadState.
 */
public class BookInfo {

    public String contentId;

    public String contentName;

    public String contentType;

    public int downloadState;

    /** The record of the download table this entry shows. */
    public final ChapterInfo record;

    public BookInfo(ChapterInfo record) {
        this.record = record;
        this.contentId = record.getContentId();
        this.contentName = record.getContentName();
        this.contentType = record.getContentType();
        this.downloadState = "1".equals(record.getIsFinished())
                ? DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal()
                : DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal();
    }
}
