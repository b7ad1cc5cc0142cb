package com.obletec.bplusc.util;

import com.obletec.bplusc.appcore.AppConfig;
import android.os.Build;

/**
 * The application's shared settings and prompts (AppConfig) under the name these callers use.
 */
public class ClientInfo extends AppConfig {

    /** Client version and device model, appended to feedback. */
    public static String getDescription() {
        return getVersion() + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
