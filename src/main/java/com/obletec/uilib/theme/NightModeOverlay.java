package com.obletec.uilib.theme;

import com.obletec.uilib.floating.FloatingWindowManager;

/** The reader's night overlay: shown over the screen at night, taken away by day. */
public class NightModeOverlay {
    private static final NightModeOverlay INSTANCE = new NightModeOverlay();

    protected NightModeOverlay() {
    }

    public static NightModeOverlay getInstance() {
        return INSTANCE;
    }

    public void show() {
        FloatingWindowManager.getInstance().showOverlayIfDisallowed();
    }

    /** Back to the overlay the settings ask for (the eye-protection tint, or none). */
    public void hide() {
        FloatingWindowManager.getInstance().applyDisplayMode();
    }
}
