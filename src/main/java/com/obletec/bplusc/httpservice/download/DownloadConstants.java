package com.obletec.bplusc.httpservice.download;

import com.obletec.utils.DownloadTypes;

/**
 * The download states (DownloadTypes.DownloadState) under the name the download manager uses.
 */
public final class DownloadConstants {

    private DownloadConstants() {
    }

    public static final class DownloadState {
        public static final DownloadTypes.DownloadState DOWNLOAD_STARTING = DownloadTypes.DownloadState.DOWNLOAD_STARTING;
        public static final DownloadTypes.DownloadState DOWNLOAD_PAUSE = DownloadTypes.DownloadState.DOWNLOAD_PAUSE;
        public static final DownloadTypes.DownloadState DOWNLOAD_FINISH = DownloadTypes.DownloadState.DOWNLOAD_FINISH;

        private DownloadState() {
        }
    }
}
