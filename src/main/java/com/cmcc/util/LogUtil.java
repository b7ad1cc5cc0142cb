package com.cmcc.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The log of the pay and sign-in SDKs. A message is written when its level (debug 2 to fatal 6) is
 * at least the one set by setLogLevel (0 to 6; 0 writes everything). With enableStoreLog the messages are also appended
 * to a file in getStoreFileDir.
 */
public final class LogUtil {
    private static final String TAG = "MiguSdk";
    private static final int DEBUG = 2;
    private static final int INFO = 3;
    private static final int WARN = 4;
    private static final int ERROR = 5;
    private static final int FATAL = 6;

    private static int logLevel = 0;
    private static File storeFile;

    private LogUtil() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /** Starts or stops appending the log to a file in the store folder. */
    public static synchronized void enableStoreLog(Context context, boolean enable) {
        if (enable) {
            File dir = new File(getStoreFileDir(context));
            dir.mkdirs();
            storeFile = new File(dir, "sso.log");
        } else {
            storeFile = null;
        }
    }

    public static String getStoreFileDir(Context context) {
        return new File(context.getFilesDir(), "ssolog").getAbsolutePath();
    }

    public static void debug(String msg) {
        log(DEBUG, TAG, msg, null);
    }

    public static void debug(String tag, String msg) {
        log(DEBUG, tag, msg, null);
    }

    public static void info(String msg) {
        log(INFO, TAG, msg, null);
    }

    public static void info(String tag, String msg) {
        log(INFO, tag, msg, null);
    }

    public static void warn(String msg) {
        log(WARN, TAG, msg, null);
    }

    public static void warn(String tag, String msg) {
        log(WARN, tag, msg, null);
    }

    public static void error(String msg) {
        log(ERROR, TAG, msg, null);
    }

    public static void error(String tag, String msg) {
        log(ERROR, tag, msg, null);
    }

    public static void error(String msg, Throwable e) {
        log(ERROR, TAG, msg, e);
    }

    public static void error(String tag, String msg, Throwable e) {
        log(ERROR, tag, msg, e);
    }

    public static void fatal(String tag, String msg, Throwable e) {
        log(FATAL, tag, msg, e);
    }

    private static void log(int level, String tag, String msg, Throwable e) {
        if (level < logLevel) {
            return;
        }
        String text = String.valueOf(msg);
        Log.println(level + 1, tag, e == null ? text : text + '\n' + Log.getStackTraceString(e));
        store(level, tag, text, e);
    }

    private static synchronized void store(int level, String tag, String msg, Throwable e) {
        if (storeFile == null) {
            return;
        }
        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(storeFile, true));
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + level + " " + tag + ": " + msg);
            if (e != null) {
                e.printStackTrace(out);
            }
        } catch (IOException ignored) {
            // the log file is best effort; the message has gone to the system log
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
