package com.obletec.uilib.view.viewpagerindicator.indicatormisc;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the device's screen.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dipToPx(Context context, double dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
