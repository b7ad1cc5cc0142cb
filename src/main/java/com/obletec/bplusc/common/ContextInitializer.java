package com.obletec.bplusc.common;

import com.obletec.bplusc.appcore.AppConfig;
import android.content.Context;

/**
 * The application's shared settings and prompts (AppConfig) under the name these callers use.
 */
public class ContextInitializer extends AppConfig {

    /** Keeps the application context of the given view's context for the display helpers. */
    public static void init(Context context) {
        if (context != null) {
            setAppContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }
}
