package com.obletec.bplusc.util;

import com.obletec.bplusc.appcore.AppConfig;

/**
 * The application's shared settings and prompts (AppConfig) under the name these callers use.
 */
public class AppUtil extends AppConfig {

    /** Registration and password requests go through the new account interface. */
    public static boolean newInterface = true;

    /** Steal-book configuration value, 0 until the server sets one. */
    public static int configValue = 0;

    public static boolean isNewInterface() {
        return newInterface;
    }

    public static int getConfigValue() {
        return configValue;
    }
}
