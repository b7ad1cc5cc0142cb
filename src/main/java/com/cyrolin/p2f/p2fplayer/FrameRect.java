package com.cyrolin.p2f.p2fplayer;

/**
 * A rectangle in picture pixels: the left and top corner and the size.
 */
public class FrameRect {

    public int x;
    public int y;
    public int width;
    public int height;

    public FrameRect() {
    }

    public FrameRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
