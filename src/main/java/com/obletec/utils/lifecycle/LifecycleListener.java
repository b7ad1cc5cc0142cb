package com.obletec.utils.lifecycle;

import com.obletec.utils.storage.MediaListener;

/** A listener to storage media changes (MediaListener) under the name some callers use. */
public interface LifecycleListener extends MediaListener {
}
