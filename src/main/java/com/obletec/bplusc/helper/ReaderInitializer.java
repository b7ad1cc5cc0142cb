package com.obletec.bplusc.helper;

import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;

/**
 * Opens the reader's saved settings before a reader starts.
 */
public final class ReaderInitializer {

    private ReaderInitializer() {
    }

    public static void init() {
        if (AppPreferences.getPrefs() == null) {
            AppPreferences.init(AppConfig.getAppContext());
        }
    }
}
