/*
 * Converts a dp value to whole pixels using the context's display metrics, rounding to the nearest
 * pixel; a null context gives 0.
 */
package com.obletec.bplusc.view.bottomNavigationBar.utils;

import android.content.Context;
import android.util.TypedValue;

public final class DimensionUtils {

    public static int dpToPx(Context context, float dpValue) {
        return context == null ? 0 : Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics()));
    }

}
