package com.obletec.bplusc.controls;

import android.os.Build;
import android.view.MotionEvent;

/**
 * Static helper; the implementation is chosen once from the running SDK level.
 */
public final class MotionEventCompat2 {

    /**
     * Helper for accessing newer features.
     */
    interface MotionEventCompatImpl {
        public int findPointerIndex(MotionEvent event, int pointerId);

        public int getPointerId(MotionEvent event, int pointerIndex);

        public float getX(MotionEvent event, int pointerIndex);

        public float getY(MotionEvent event, int pointerIndex);
    }

    /**
     * Implementation of the API for older platforms.
     */
    static final class MotionEventCompatBase implements MotionEventCompatImpl {
        @Override
        public int findPointerIndex(MotionEvent event, int pointerId) {
            // Without pointer ids, -1 means the pointer is not found. Callers must check for it
            // before using the value as an index.
            return -1;
        }

        @Override
        public int getPointerId(MotionEvent event, int pointerIndex) {
            return -1;
        }

        @Override
        public float getX(MotionEvent event, int pointerIndex) {
            // pointerIndex is ignored, and the event's single pointer position is returned.
            return event.getX();
        }

        @Override
        public float getY(MotionEvent event, int pointerIndex) {
            return event.getY();
        }
    }

    /**
     * Implementation of the API for platforms starting with
     * {@link Build.VERSION_CODES#ECLAIR}.
     */
    static final class MotionEventCompatEclair implements MotionEventCompatImpl {
        @Override
        public int findPointerIndex(MotionEvent event, int pointerId) {
            return event.findPointerIndex(pointerId);
        }

        @Override
        public int getPointerId(MotionEvent event, int pointerIndex) {
            return event.getPointerId(pointerIndex);
        }

        @Override
        public float getX(MotionEvent event, int pointerIndex) {
            return event.getX(pointerIndex);
        }

        @Override
        public float getY(MotionEvent event, int pointerIndex) {
            return event.getY(pointerIndex);
        }
    }

    /**
     * Assigned only in the static block below, before any static method can run.
     */
    static MotionEventCompatImpl IMPL;
    static {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.ECLAIR) {
            IMPL = new MotionEventCompatEclair();
        } else {
            IMPL = new MotionEventCompatBase();
        }
    }

    /**
     * Returns the pointer index encoded in the event's action.
     */
    public static int getActionIndex(MotionEvent event) {
        // Reads the raw action, not the masked one. For example, 0x0105 & 0xff00 gives 0x0100, and
        // >> 8 gives index 1. Plain ACTION_DOWN yields 0.
        return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    /**
     * Call {@link MotionEvent#findPointerIndex(int) MotionEvent.findPointerIndex(int)}
     * if the device is running a version of the platform that supports it;
     * otherwise return -1.
     *
     * @see MotionEvent#findPointerIndex(int)
     */
    public static int findPointerIndex(MotionEvent event, int pointerId) {
        // Returns -1 on the base implementation.
        return IMPL.findPointerIndex(event, pointerId);
    }

    /**
     * Call {@link MotionEvent#getPointerId(int) MotionEvent.getPointerId(int)}
     * if the device is running a version of the platform that supports it;
     * otherwise return -1.
     *
     * @see MotionEvent#getPointerId(int)
     */
    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return IMPL.getPointerId(event, pointerIndex);
    }

    /**
     * Call {@link MotionEvent#getX(int) MotionEvent.getX(int)}
     * if the device is running a version of the platform that supports it;
     * otherwise return the value of {@link MotionEvent#getX()}.
     *
     * @see MotionEvent#getX(int)
     */
    public static float getX(MotionEvent event, int pointerIndex) {
        return IMPL.getX(event, pointerIndex);
    }

    /**
     * Call {@link MotionEvent#getY(int) MotionEvent.getY(int)}
     * if the device is running a version of the platform that supports it;
     * otherwise return the value of {@link MotionEvent#getY()}.
     *
     * @see MotionEvent#getY(int)
     */
    public static float getY(MotionEvent event, int pointerIndex) {
        return IMPL.getY(event, pointerIndex);
    }
}
