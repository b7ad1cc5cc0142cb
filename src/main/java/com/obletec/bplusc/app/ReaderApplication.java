package com.obletec.bplusc.app;

import com.obletec.bplusc.appcore.AppConfig;
import android.content.Context;

/**
 * The application's shared settings and prompts (AppConfig) under the name these callers use.
 */
public class ReaderApplication extends AppConfig {

    public static Context getInstance() {
        return getAppContext();
    }
}
