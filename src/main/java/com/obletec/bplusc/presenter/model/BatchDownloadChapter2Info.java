package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

/**
 * The one address of a batch download of several chapters, as BatchDownloadChapter2Parser reads it.
 */
public class BatchDownloadChapter2Info {

    private String url;

    private String ticketURL;

    private long size;

    private String mimeType;

    private String contentType;

    private String transactionId;

    private String bookLevel;

    private String isSupportRTF;

    private ArrayList<String> chapterIds;

    private String contentId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTicketURL(String ticketURL) {
        this.ticketURL = ticketURL;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setBookLevel(String bookLevel) {
        this.bookLevel = bookLevel;
    }

    public void setIsSupportRTF(String isSupportRTF) {
        this.isSupportRTF = isSupportRTF;
    }

    public void setChapterIds(ArrayList<String> chapterIds) {
        this.chapterIds = chapterIds;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
