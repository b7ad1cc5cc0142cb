package com.cyrolin.p2f.p2fplayer;

import java.util.Vector;

/**
 * One page of a p2f book: its index, the file that holds its picture, its text, its frames (the
 * panels the reader steps through) and how it is shown.
 */
public class PageInfo2 {

    public int pageIndex;
    public String fileName;
    public String desc;
    public String text;
    /** The PageFrame of each panel of the page. */
    public Vector frames = new Vector();
    public int frameCount;
    /** The frames have been laid out on the page's picture. */
    public boolean framesLoaded;
    public int pageType;
}
