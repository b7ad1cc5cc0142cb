package com.obletec.utils.storage;

/** A listener to storage media changes (MediaListener) under the name some callers use. */
public interface StorageStateListener extends MediaListener {
}
