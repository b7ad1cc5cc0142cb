package com.cyrolin.p2f.p2fplayer;

/**
 * One panel of a page: its index on the page and where it stands in the page's picture.
 */
public class PageFrame {

    public int frameIndex;
    public FrameRect rect;
}
