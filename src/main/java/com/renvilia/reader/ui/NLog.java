package com.renvilia.reader.ui;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;

/**
 * The old screens' and services' log. Every call goes to android.util.Log under its tag; errors are
 * also appended to a log file of the run, which the start (Loading) clears.
 */
public final class NLog {

    /** The file the errors of a run are kept in. */
    public static final String LOG_FILE = "/data/data/com.renvilia.reader.ui/reader_log.txt";

    private NLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        append(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
        append(tag, msg + ": " + t);
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void trace(String tag, String msg) {
        v(tag, msg);
    }

    public static void b(String tag, String msg) {
        d(tag, msg);
    }

    /** Deletes the log file of the last run. */
    public static synchronized void clearLogFile() {
        File file = new File(LOG_FILE);
        if (file.exists()) {
            file.delete();
        }
    }

    private static synchronized void append(String tag, String msg) {
        File file = new File(LOG_FILE);
        if (file.getParentFile() == null || !file.getParentFile().isDirectory()) {
            return;
        }
        FileWriter out = null;
        try {
            out = new FileWriter(file, true);
            out.write(tag + ": " + msg + "\n");
        } catch (Exception e) {
            // the log file is a help only; a failed write is dropped
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
