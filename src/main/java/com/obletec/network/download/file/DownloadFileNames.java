package com.obletec.network.download.file;

import com.obletec.utils.storage.StorageManager;

/**
 * Local file names of downloaded files: the address's hash with the extension the caller gives.
 */
public final class DownloadFileNames {

    private DownloadFileNames() {
    }

    /** For example "http://a/b.png" with ".png" gives its hash followed by ".png"; null for null. */
    public static String getFileName(String url, String extension) {
        String hash = StorageManager.hashOf(url);
        return hash == null ? null : hash + (extension == null ? "" : extension);
    }
}
