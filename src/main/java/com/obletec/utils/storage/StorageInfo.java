package com.obletec.utils.storage;

/** The storage helpers (StorageUtils) under the name some callers use. */
public final class StorageInfo extends StorageUtils {

    private StorageInfo() {
    }
}
