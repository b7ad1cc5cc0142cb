package com.obletec.bplusc.util;

/**
 * The client log (RequestManager) under the name these callers use.
 */
public class LogWriter extends RequestManager {

    private static LogWriter instance;

    public static synchronized LogWriter getInstance() {
        if (instance == null) {
            instance = new LogWriter();
        }
        return instance;
    }
}
