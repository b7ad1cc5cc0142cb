package com.obletec.utils;

import com.obletec.utils.storage.StorageManager;

/** The storage helpers (storage.StorageUtils) and paths under the names some callers use. */
public final class StorageUtils extends com.obletec.utils.storage.StorageUtils {

    private StorageUtils() {
    }

    /** 存储路径 */
    public static final class StoragePaths {

        /** 存储卡上的根目录 */
        public static final String rootPath = StorageManager.rootPath;

        private StoragePaths() {
        }

        public static String getImageDir() {
            return StorageManager.getImagesDir();
        }

        public static String getDataPath() {
            return com.obletec.utils.storage.StoragePaths.getDataDir();
        }
    }
}
