/*
 * Stand-in for MobTech's MobSDK (package com.mob), which no registry serves: it keeps the app
 * context and the app key that ShareSDK's platforms are set up with.
 */
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static Context context;
    private static String appKey;

    private MobSDK() {
    }

    public static void init(Context ctx, String key, String secret) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        if (key != null) {
            appKey = key;
        }
    }

    public static Context getContext() {
        return context;
    }
}
