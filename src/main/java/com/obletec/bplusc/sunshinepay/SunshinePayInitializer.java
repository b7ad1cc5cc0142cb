package com.obletec.bplusc.sunshinepay;

import android.content.Context;

/**
 * Readies the pay SDK for the comic reader's charge page; see SunshinePayHelper.
 */
public final class SunshinePayInitializer {

    private SunshinePayInitializer() {
    }

    public static void init(Context context) {
        SunshinePayHelper.init(context);
    }
}
