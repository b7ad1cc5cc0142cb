package com.cyrolin.p2f.p2fplayer;

/**
 * A rectangle in picture pixels: the left and top corner and the size.
 */
public class FrameRect {

    public float x;
    public float y;
    public float width;
    public float height;

    public FrameRect() {
    }

    public FrameRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
