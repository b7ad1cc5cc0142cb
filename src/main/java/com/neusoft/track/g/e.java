package com.neusoft.track.g;

import android.content.Context;

/** The phone info (com.neusoft.track.util.e) under the name some callers use. */
public final class e {

    private e() {
    }

    public static void a(Context context) {
        com.neusoft.track.util.e.a(context);
    }

    public static String e() {
        return com.neusoft.track.util.e.e();
    }
}
