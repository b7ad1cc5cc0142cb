package com.obletec.uilib.utils;

import android.content.ActivityNotFoundException;

/**
 * Tells which failures of startActivity are the caller's own faults, to be thrown on: a screen
 * that is not installed or not allowed to be started is not one; any other runtime failure is.
 */
public final class ActivityStartGuard {

    private ActivityStartGuard() {
    }

    public static boolean isFatalStartError(Exception exception) {
        if (exception instanceof ActivityNotFoundException || exception instanceof SecurityException) {
            return false;
        }
        return exception instanceof RuntimeException;
    }
}
