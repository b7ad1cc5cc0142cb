package com.obletec.bplusc.httpservice.constants;

import com.obletec.utils.DownloadTypes;

/**
 * The download actions (DownloadTypes.DownloadAction) under the name the bookshelf uses.
 */
public final class HttpConstants {

    private HttpConstants() {
    }

    public static final class RequestType {
        public static final DownloadTypes.DownloadAction DOWNLOAD_IMAGE_HTTP = DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP;

        private RequestType() {
        }
    }
}
