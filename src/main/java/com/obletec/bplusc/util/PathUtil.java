package com.obletec.bplusc.util;

import com.obletec.utils.storage.StoragePaths;

/**
 * The app's storage folders and file names (StoragePaths), as these callers name them.
 */
public final class PathUtil {

    private PathUtil() {
    }

    /** The app's folder on the storage, ending with a separator. */
    public static String getStoragePath() {
        return StoragePaths.getStorageDir();
    }

    /** The folder of cached images. */
    public static String getImageCachePath() {
        return StoragePaths.getImageDir();
    }

    /** The local file name for a URL. */
    public static String getFileName(String url) {
        return StoragePaths.getFileName(url);
    }
}
