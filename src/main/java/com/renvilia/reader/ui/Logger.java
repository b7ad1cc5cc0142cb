package com.renvilia.reader.ui;

/** The log under the name some old screens and services use; it hands on to NLog. */
public final class Logger {

    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        NLog.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        NLog.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        NLog.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        NLog.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        NLog.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        NLog.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        NLog.e(tag, msg);
    }
}
