package com.obletec.utils;

import com.obletec.utils.DownloadTypes.DownloadState;

/** Download states under the names some callers use. */
public final class DownloadConstants {

    private DownloadConstants() {
    }

    /** The constants of DownloadTypes.DownloadState. */
    public static final class DownloadState {

        private DownloadState() {
        }

        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_STARTING = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_STARTING;
        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_PAUSE = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_PAUSE;
        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_WAIT = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_WAIT;
        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_FINISH = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_FINISH;
        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_FAIL = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_FAIL;
        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_ERROR_PHONTSTORAGE_FULL = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_ERROR_PHONTSTORAGE_FULL;
        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_ERROR_SDCARD_FULL = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_ERROR_SDCARD_FULL;
        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_PROCESSING = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_PROCESSING;

        public static com.obletec.utils.DownloadTypes.DownloadState[] values() {
            return com.obletec.utils.DownloadTypes.DownloadState.values();
        }
    }

    /** The constants of DownloadTypes.DownloadState. */
    public static final class BookDownloadStatus {

        private BookDownloadStatus() {
        }

        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_STARTING = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_STARTING;
        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_PAUSE = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_PAUSE;
        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_WAIT = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_WAIT;
        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_FINISH = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_FINISH;
        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_FAIL = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_FAIL;
        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_ERROR_PHONTSTORAGE_FULL = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_ERROR_PHONTSTORAGE_FULL;
        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_ERROR_SDCARD_FULL = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_ERROR_SDCARD_FULL;
        public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_PROCESSING = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_PROCESSING;

        public static com.obletec.utils.DownloadTypes.DownloadState[] values() {
            return com.obletec.utils.DownloadTypes.DownloadState.values();
        }
    }
}
