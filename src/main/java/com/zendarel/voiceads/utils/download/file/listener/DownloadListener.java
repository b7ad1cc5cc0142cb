package com.zendarel.voiceads.utils.download.file.listener;

import com.zendarel.voiceads.utils.download.file.callback.DownloadCallback;

/**
 * What a download reports: its start (length, type and files), its progress, its end and its
 * failure.
 */
public interface DownloadListener {
    void onDownloadStart(long totalLength, String mimeType, String tempFilePath, String filePath,
            DownloadCallback task);

    void onDownloadProgress(long currentLength, int progress, DownloadCallback task);

    void onDownloadComplete(String filePath, DownloadCallback task);

    void onDownloadFailed(int errorCode, String message, DownloadCallback task);
}
