package com.obletec.bplusc.presenter.download;

/**
 * The download a downloadContent answer offers (Response.DownloadContentRsp.DownloadInfo), as
 * DownloadContentParser reads it.
 */
public class DownloadContentInfo implements DownloadContentResult, DownloadContentRsp,
        com.obletec.bplusc.presenter.parser.DownloadContentInfo {

    public String url;
    public String ticketUrl;
    public long size;
    public String mimeType;
    public String contentType;
    public String transactionId;
    public String lrcUrl;
    public String isShowLrc;

    @Override
    public String getTransactionId() {
        return transactionId;
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public long getFileSize() {
        return size;
    }

    /** The format of the file, as its mime type names it. */
    @Override
    public String getBookFormat() {
        return mimeType;
    }

    /** The type of the file, as its mime type names it. */
    @Override
    public String getTypeName() {
        return mimeType;
    }

    @Override
    public String getContentType() {
        return contentType;
    }
}
