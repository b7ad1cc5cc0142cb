package com.obletec.bplusc.sunshinepay;

import android.app.Activity;
import android.content.Context;

/**
 * Readies the pay SDK before a charge page opens: it needs the activity that the payment starts
 * from. setContext(null) forgets it.
 */
public final class SunshinePayHelper {

    private static Context context;

    private SunshinePayHelper() {
    }

    public static void init(Context ctx) {
        context = ctx;
        if (ctx instanceof Activity) {
            SunShineSdk.init((Activity) ctx);
        }
    }

    public static void prepare(Context ctx) {
        init(ctx);
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
