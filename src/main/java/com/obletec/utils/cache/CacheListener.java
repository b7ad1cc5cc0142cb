package com.obletec.utils.cache;

import com.obletec.utils.storage.MediaListener;

/** A listener to storage media changes (MediaListener) under the name some callers use. */
public interface CacheListener extends MediaListener {
}
