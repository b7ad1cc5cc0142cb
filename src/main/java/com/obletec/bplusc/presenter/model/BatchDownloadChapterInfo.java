package com.obletec.bplusc.presenter.model;

/**
 * One chapter of a batch download, as BatchDownloadChapterParser reads it.
 */
public class BatchDownloadChapterInfo {

    private String url;

    private String ticketURL;

    private long size;

    private String mimeType;

    private String contentType;

    private String transactionId;

    private String lrcUrl;

    private String isShowLrc;

    private String cartoonVersion;

    private String contentId;

    private String chapterId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTicketURL() {
        return ticketURL;
    }

    public void setTicketURL(String ticketURL) {
        this.ticketURL = ticketURL;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    public String getIsShowLrc() {
        return isShowLrc;
    }

    public void setIsShowLrc(String isShowLrc) {
        this.isShowLrc = isShowLrc;
    }

    public String getCartoonVersion() {
        return cartoonVersion;
    }

    public void setCartoonVersion(String cartoonVersion) {
        this.cartoonVersion = cartoonVersion;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
}
