package com.obletec.bplusc.preferences;

import com.obletec.utils.preferences.LoginPreferences;

/**
 * The identity and shared flags that the system settings screen resets.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** The user's identity id, sent with the reminder settings. */
    public static String getIdentifyId() {
        return LoginPreferences.getIdentityId();
    }

    /** Brings the app-wide flags back to their defaults (com.obletec.bplusc.appcore.AppConfig). */
    public static void resetConfig() {
        com.obletec.bplusc.appcore.AppConfig.nightModeFlag = false;
        com.obletec.bplusc.appcore.AppConfig.setEnabled(true);
    }
}
