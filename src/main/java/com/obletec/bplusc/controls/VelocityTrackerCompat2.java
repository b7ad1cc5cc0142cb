package com.obletec.bplusc.controls;

import android.os.Build;
import android.view.VelocityTracker;

/**
 * Helper for accessing features in {@link VelocityTracker}
 * in a backwards compatible fashion.
 */
public final class VelocityTrackerCompat2 {
    /**
     * Interface for the full API.
     */
    interface VelocityTrackerCompatImpl {
        public float getYVelocity(VelocityTracker tracker, int pointerId);
    }

    /**
     * Interface implementation that ignores the pointer id.
     */
    static final class VelocityTrackerCompatBase implements VelocityTrackerCompatImpl {

        @Override
        public float getYVelocity(VelocityTracker tracker, int pointerId) {
            // pointerId is ignored here, so the tracker's default pointer velocity is used.
            return tracker.getYVelocity();
        }
    }

    /**
     * Interface implementation that reads velocity by pointer id.
     */
    static final class VelocityTrackerCompatHoneycomb implements VelocityTrackerCompatImpl {

        @Override
        public float getYVelocity(VelocityTracker tracker, int pointerId) {
            // Like the call above, this returns the value from the tracker's last
            // computeCurrentVelocity. Callers must run that first.
            return tracker.getYVelocity(pointerId);
        }
    }

    /**
     * Chosen once in the static block below, based on the SDK level.
     */
    static VelocityTrackerCompatImpl IMPL;

    static {
        int version = Build.VERSION.SDK_INT;
        // API 11 and above read velocity per pointer id. Lower levels fall back to the
        // single-pointer value.
        if (version >= Build.VERSION_CODES.HONEYCOMB) {
            IMPL = new VelocityTrackerCompatHoneycomb();
        } else {
            IMPL = new VelocityTrackerCompatBase();
        }
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return IMPL.getYVelocity(tracker, pointerId);
    }

}
