package com.zendarel.voiceads.utils.download.file;

/**
 * Where FileDownloader puts what it receives: prepare with the response's headers, write each
 * block, then completeDownload or onFailed. A return of 0 goes on, -2 means cancelled, any other
 * value is an error code (with getErrorMessage).
 */
public interface DownloadTarget {
    int prepare(long totalSize, String mimeType, String url, String filePath, String contentDisposition,
            String contentLocation);

    int write(byte[] bytes, int length);

    void completeDownload();

    void onFailed(int code, String message);

    String getErrorMessage();
}
