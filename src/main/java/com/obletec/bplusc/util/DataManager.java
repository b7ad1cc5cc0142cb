package com.obletec.bplusc.util;

import com.obletec.bplusc.appcore.AppConfig;

/**
 * The application's shared settings and prompts (AppConfig) under the name these callers use.
 */
public class DataManager extends AppConfig {

    private static DataManager instance;

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }
}
