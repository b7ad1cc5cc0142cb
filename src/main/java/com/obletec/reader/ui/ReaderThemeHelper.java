package com.obletec.reader.ui;

import com.obletec.utils.settings.ReaderSettings;

/**
 * The theme the reader's views draw with: the stored day theme index and whether night mode is
 * on, read again from the settings by init.
 */
public final class ReaderThemeHelper {

    private static int themeIndex;
    private static boolean nightMode;

    private ReaderThemeHelper() {
    }

    public static void init() {
        themeIndex = ReaderSettings.getTheme();
        nightMode = ReaderSettings.isNightMode();
    }

    public static void setNightMode(boolean night) {
        nightMode = night;
    }

    public static boolean isNightMode() {
        return nightMode;
    }

    /** The theme drawn now: 5 in night mode, else the day theme. */
    public static int getThemeIndex() {
        return nightMode ? 5 : themeIndex;
    }
}
