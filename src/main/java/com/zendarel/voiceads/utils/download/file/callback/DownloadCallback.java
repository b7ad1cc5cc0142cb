package com.zendarel.voiceads.utils.download.file.callback;

import com.zendarel.voiceads.utils.download.file.listener.DownloadListener;

/**
 * One download as the download service drives it: started from a URL (or with POST data),
 * reporting to its listener, cancelled or released by the service.
 */
public interface DownloadCallback {
    void setListener(DownloadListener listener);

    /** fileName, when set, is a partly downloaded file to go on with. */
    void start(String url, String fileName, String path, boolean exactPath, String cookies);

    void startWithBytes(String url, byte[] bytes, String path, boolean exactPath);

    void cancel();

    void release();

    /** The id of the download task. */
    long getCreatedAt();

    int getType();
}
