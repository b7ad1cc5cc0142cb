package com.obletec.bplusc.common;

/**
 * The application's shared settings and prompts (AppConfig) under the name these callers use.
 */
public class AppConfig extends com.obletec.bplusc.appcore.AppConfig {

    private static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }
}
