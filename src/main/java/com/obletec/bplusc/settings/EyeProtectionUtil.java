package com.obletec.bplusc.settings;

import android.content.Context;

import com.obletec.uilib.floating.FloatingWindowManager;

/**
 * Turns the eye-protection overlay over the screen on or off.
 */
public final class EyeProtectionUtil {

    private EyeProtectionUtil() {
    }

    public static void apply(Context context, boolean enabled) {
        FloatingWindowManager manager = FloatingWindowManager.getInstance();
        manager.init(context.getApplicationContext());
        if (enabled) {
            manager.showDimmedOverlay();
        } else {
            manager.hideOverlay();
        }
    }
}
