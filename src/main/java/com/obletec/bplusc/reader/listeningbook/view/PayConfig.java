package com.obletec.bplusc.reader.listeningbook.view;

import android.content.Context;

/**
 * The sizes the listening disc is laid out from: the base size is the screen's short side (the
 * disc, cover and needle are fractions of it), the offset its long side.
 */
public final class PayConfig {

    private PayConfig() {
    }

    public static int getDiscBaseSize(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getDiscOffset(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }
}
