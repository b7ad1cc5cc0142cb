package com.obletec.bplusc.presenter.parser;

/**
 * The download a downloadContent answer offers, as the download result handler reads it.
 */
public interface DownloadContentInfo {

    String getTransactionId();

    String getDownloadUrl();

    long getFileSize();

    String getBookFormat();

    String getTypeName();

    String getContentType();
}
