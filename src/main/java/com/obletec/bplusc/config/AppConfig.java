package com.obletec.bplusc.config;

import com.obletec.network.download.DownloadTaskManager;

/**
 * The application's shared settings and prompts (AppConfig) under the name these callers use.
 */
public class AppConfig extends com.obletec.bplusc.appcore.AppConfig {

    /** Whether a download task of this content is queued or running. */
    public static boolean isDownloading(String contentId) {
        return DownloadTaskManager.getInstance().findTaskByContentId(contentId) != null;
    }
}
