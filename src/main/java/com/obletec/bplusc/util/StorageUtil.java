package com.obletec.bplusc.util;

import com.obletec.utils.storage.StoragePaths;

/**
 * The storage folders of the web pages' downloads (StoragePaths), as these callers name them.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    public static boolean isSdcardAvailable() {
        return StoragePaths.isSdCardAvailable();
    }

    /** The file that lists the downloaded packages, a suffix naming the list follows. */
    public static String getApkConfigDir() {
        return StoragePaths.getApkCfgPath();
    }

    public static String getDownloadConfigDir() {
        return StoragePaths.getDownloadCfgPath();
    }

    public static String getImageDir() {
        return StoragePaths.getImageDir();
    }

    public static String getFileName(String url) {
        return StoragePaths.getFileName(url);
    }
}
