package app.pay.internal;

import android.content.Context;
import android.util.TypedValue;

/** Sizes of the cashier's rows. */
public final class ViewSizeUtil {

    private ViewSizeUtil() {
    }

    /** Height in pixels of a cashier row with a second line (the platform's large list item). */
    public static int getItemHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeightLarge, value, true)) {
            return (int) value.getDimension(context.getResources().getDisplayMetrics());
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                context.getResources().getDisplayMetrics());
    }
}
