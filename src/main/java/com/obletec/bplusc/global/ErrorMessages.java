package com.obletec.bplusc.global;

import com.obletec.bplusc.appcore.AppConfig;

/**
 * The application's shared settings and prompts (AppConfig) under the name these callers use.
 */
public class ErrorMessages extends AppConfig {

    /** The token handed to the picture page's paging script. */
    public static String getMessage() {
        return getTokenId() == null ? "" : getTokenId();
    }
}
