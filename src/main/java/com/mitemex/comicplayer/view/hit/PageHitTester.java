package com.mitemex.comicplayer.view.hit;

/**
 * Tells which region of the view a tap falls in. The view is split in thirds along one axis:
 * region 1 is the first third (left, or top), region 2 the last third (right, or bottom) and
 * region 3 the middle.
 */
public final class PageHitTester {

    /** Split along x: left, right, middle. */
    public static final int AXIS_HORIZONTAL = 2;
    /** Split along y: top, bottom, middle. */
    public static final int AXIS_VERTICAL = 1;

    private int width;
    private int height;

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The 1-based region of (x, y), split along the given axis (AXIS_HORIZONTAL or AXIS_VERTICAL).
     * Before the size is known every tap is in the middle.
     */
    public final int hitTest(float x, float y, int axis) {
        float pos = axis == AXIS_VERTICAL ? y : x;
        int length = axis == AXIS_VERTICAL ? height : width;
        if (length <= 0) {
            return 3;
        }
        if (pos < length / 3f) {
            return 1;
        }
        if (pos > length * 2f / 3f) {
            return 2;
        }
        return 3;
    }
}
