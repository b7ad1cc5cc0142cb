/*
 * Chooses a touch-slop source once, in the static initializer, by platform version: from Honeycomb
 * onward the scaled paging touch slop, on older platforms the ordinary scaled touch slop.
 * getPagingTouchSlop only delegates to the chosen implementation.
 */
package com.obletec.bplusc.controls;

import android.os.Build;
import android.view.ViewConfiguration;

public final class ViewConfigurationCompat {
    static interface ViewConfigurationCompatImpl {
        public int getPagingTouchSlop(ViewConfiguration config);
    }

    static final class ViewConfigurationCompatHoneycomb implements ViewConfigurationCompatImpl {
        @Override
        public int getPagingTouchSlop(ViewConfiguration config) {
            return config.getScaledPagingTouchSlop();
        }
    }

    static final class ViewConfigurationCompatBase implements ViewConfigurationCompatImpl {
        @Override
        public int getPagingTouchSlop(ViewConfiguration config) {
            return config.getScaledTouchSlop();
        }
    }

    /**
     * Set once when the class loads; every getPagingTouchSlop call goes through this instance.
     */
    static ViewConfigurationCompatImpl IMPL;

    static {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.HONEYCOMB) {
            IMPL = new ViewConfigurationCompatHoneycomb();
        } else {
            IMPL = new ViewConfigurationCompatBase();
        }
    }

    public static int getPagingTouchSlop(ViewConfiguration config) {
        return IMPL.getPagingTouchSlop(config);
    }
}
