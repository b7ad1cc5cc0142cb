/*
 * Reacts to a configuration enable toggle by recording the new flag on the AuthManager, starting
 * config sync first when enabled, and ignoring changes before initialization.
 */
package com.neusoft.track.upload;

import com.neusoft.track.config.EnableChangeListener;
import com.neusoft.track.util.Logger;

final class ConfigEnableListener extends EnableChangeListener {
    final AuthManager owner;

    ConfigEnableListener(AuthManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onEnableChanged(boolean enabled) {
        if (owner.initialized) {
            if (enabled) AuthManager.startConfigSync(owner);
            owner.enabled = enabled;
            Logger.debug("TrackBase", "configenable: " + owner.enabled);
        }
    }
}
