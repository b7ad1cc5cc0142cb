package com.mitemex.comicplayer.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, which the player cuts long images and sizes its pages to.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** {width, height} of the screen in pixels, in the current orientation. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }
}
