package com.obletec.utils;

import com.obletec.utils.storage.StorageManager;

/** Storage state (StorageManager) under the name some callers use. */
public final class AppStorage {

    private AppStorage() {
    }

    public static String getMountedPath() {
        return StorageManager.getMountedPath();
    }

    public static boolean isExternalStorageMounted() {
        return StorageManager.isExternalStorageMounted();
    }
}
