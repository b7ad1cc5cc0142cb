/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open), which
 * no registry serves. QQ cannot be reached from this host: every share ends in an error.
 * This is the SDK's log, under the short name its compiled form gives it and the app calls.
 */
package com.tencent.open.a;

import android.util.Log;

/** The SDK's log. */
public final class f {
    private f() {
    }

    /** Logs at info level. */
    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }
}
