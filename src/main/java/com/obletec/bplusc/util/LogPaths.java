package com.obletec.bplusc.util;

/**
 * Message ids of the login results in the client log.
 */
public final class LogPaths {

    private LogPaths() {
    }

    public static final String logRoot = "0120";
    public static final int baseIndex = 3000;
}
