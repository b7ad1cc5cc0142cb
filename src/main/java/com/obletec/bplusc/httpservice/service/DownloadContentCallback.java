package com.obletec.bplusc.httpservice.service;

/**
 * Hears how a download request ended: the result code and the id of what was downloaded.
 */
public interface DownloadContentCallback {

    void onDownloadResult(String resultCode, String downloadId);
}
