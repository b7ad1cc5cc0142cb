package com.obletec.bplusc.presenter.download;

/**
 * The download a downloadContent answer offers, as the download listeners read it.
 */
public interface DownloadContentResult {

    String getTransactionId();
}
