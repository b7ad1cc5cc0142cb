package com.obletec.uilib.theme;

import com.obletec.uilib.floating.FloatingWindowManager;

/**
 * The screen's night and eye-protection look, as the reader and settings switch it: night lays
 * the dark overlay over the screen (FloatingWindowManager), day goes back to what the settings
 * ask (the eye-protection tint, or no overlay).
 */
public final class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public void switchToNightMode() {
        FloatingWindowManager.getInstance().showOverlayIfDisallowed();
    }

    public void applyNightTheme() {
        switchToNightMode();
    }

    public void switchToDayMode() {
        FloatingWindowManager.getInstance().applyDisplayMode();
    }

    public void applyDayTheme() {
        switchToDayMode();
    }

    public void applyDefaultTheme() {
        switchToDayMode();
    }

    public void applyTheme() {
        switchToDayMode();
    }

    public void resetTheme() {
        switchToDayMode();
    }

    /** The overlay of the alternate (night) setting, or none. */
    public void applyAlternateTheme() {
        FloatingWindowManager.getInstance().applyAltDisplayMode();
    }
}
