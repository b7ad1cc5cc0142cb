/*
 * Reacts to a size-limit enable toggle after AuthManager initialization. Enabling reloads the
 * megabyte limit from SizeLimitConfig into the size limiter and starts the size check. Either way,
 * the new flag is stored.
 */
package com.neusoft.track.upload;

import com.neusoft.track.config.EnableChangeListener;
import com.neusoft.track.config.SizeLimitConfig;
import com.neusoft.track.util.Logger;

final class SizeLimitEnableListener extends EnableChangeListener {
    final AuthManager owner;

    SizeLimitEnableListener(AuthManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onEnableChanged(boolean enabled) {
        if (owner.initialized) {
            if (enabled) {
                // Converts megabytes to bytes, so a configured 5 becomes 5,242,880. The limit is
                // set before the check starts so that the check uses the new value.
                owner.sizeLimiter.setLimit(SizeLimitConfig.from(owner.context).getLimitMb() * 1024 * 1024);
                AuthManager.startSizeCheck(owner);
            }
            owner.enabled = enabled;
            Logger.debug("TrackBase", "configenable: " + owner.enabled);
        }
    }
}
