package com.obletec.utils.request;

import com.obletec.utils.DownloadTypes.DownloadAction;

/** The constants of DownloadTypes.DownloadAction under the name some callers use. */
public final class RequestType {

    private RequestType() {
    }

    public static final com.obletec.utils.DownloadTypes.DownloadAction GENERALIZATION_HTTP = com.obletec.utils.DownloadTypes.DownloadAction.GENERALIZATION_HTTP;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_START = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_START;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_PAUSE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_PAUSE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_ALL_PAUSE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_ALL_PAUSE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_DELETE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_DELETE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_ALL_DELETE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_ALL_DELETE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_IMAGE_HTTP = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_FILE_HTTP = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_FILE_HTTP;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_UPDATE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_UPDATE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_PART_CONTENT = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_PART_CONTENT;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_PART_LISTENBOOK = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_PART_LISTENBOOK;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_START_FASCICLE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_START_FASCICLE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_START_NEWSPAPER = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_START_NEWSPAPER;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_START_SERIAL = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_START_SERIAL;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_PLUGIN = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_PLUGIN;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_PLUGIN_PAUSE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_PLUGIN_PAUSE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_PLUGIN_ALL_PAUSE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_PLUGIN_ALL_PAUSE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_PLUGIN_DELETE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_PLUGIN_DELETE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_APK = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_APK;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_APK_PAUSE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_APK_PAUSE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_APK_ALL_PAUSE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_APK_ALL_PAUSE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_APK_DELETE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_APK_DELETE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_APK_UPDATE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_APK_UPDATE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_MIGU_APK_WIFI = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_MIGU_APK_WIFI;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_MIGU_APK = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_MIGU_APK;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_MIGU_APK_PAUSE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_MIGU_APK_PAUSE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_MIGU_APK_DELETE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_MIGU_APK_DELETE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_LRC = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_LRC;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_PAUSE_FASCICLE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_PAUSE_FASCICLE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_RESUME_FASCICLE = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_RESUME_FASCICLE;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_START_FASCICLE_BATCH = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_START_FASCICLE_BATCH;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_START_BATCH_CHAPTERS = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_START_BATCH_CHAPTERS;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_DELETE_CHAPTERS_OF_BOOK = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_DELETE_CHAPTERS_OF_BOOK;
    public static final com.obletec.utils.DownloadTypes.DownloadAction DOWNLOAD_DELETE_BATCH_CHAPTERS = com.obletec.utils.DownloadTypes.DownloadAction.DOWNLOAD_DELETE_BATCH_CHAPTERS;

    public static com.obletec.utils.DownloadTypes.DownloadAction[] values() {
        return com.obletec.utils.DownloadTypes.DownloadAction.values();
    }
}
