package com.obletec.utils.click;

import com.obletec.utils.ClickThrottle;

/** The rapid click check (ClickThrottle) under the name some callers use. */
public final class ClickUtils {

    private ClickUtils() {
    }

    public static boolean isFastClick() {
        return ClickThrottle.isRapidClick();
    }
}
