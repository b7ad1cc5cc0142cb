package com.obletec.utils.database.repository.model;

import java.io.Serializable;

/** 一次下载中的一段 (分段下载的一部分). */
public class DownloadPart implements Serializable {

    private static final long serialVersionUID = 1L;

    public String partId;
    public String url;
    public long start;
    public long end;
    public long downloaded;

    public DownloadPart() {
    }

    public DownloadPart(String partId, String url) {
        this.partId = partId;
        this.url = url;
    }

    /** 本段已下载完 */
    public boolean isFinished() {
        return end > start && downloaded >= end - start;
    }
}
