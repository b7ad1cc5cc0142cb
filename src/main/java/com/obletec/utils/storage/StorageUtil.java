package com.obletec.utils.storage;

/** The storage helpers (StorageUtils) under the name some callers use. */
public final class StorageUtil extends StorageUtils {

    private StorageUtil() {
    }
}
